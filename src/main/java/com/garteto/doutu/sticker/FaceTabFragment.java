/*
 * Shows one tab for each entry in an extracted face category folder, and each tab holds a
 * FaceItemFragment for that entry. The category arrives in the arguments and is read back in
 * onAttach. onViewCreated then lists the folder on a ThreadUtils background task and, if it has
 * entries, posts to the main thread to hide the progress views and build the pager. If the
 * category is null, the extracted path is missing or the folder is empty, the views stay as
 * bindViews left them.
 */
package com.garteto.doutu.sticker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.coolapps.doutu.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.garteto.doutu.Base.CusRelatieLayout;
import com.garteto.doutu.utils.ExtractUtils;
import com.garteto.doutu.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 脸表
 */

public class FaceTabFragment extends Fragment {
    private CusRelatieLayout noScrollLayout;
    private ProgressBar progressBar;
    String faceCategory;
    private ViewPager faceViewPager;
    private SlidingTabLayout slidingTabs;
    private String[] categoryNames;
    private ArrayList<Object> pageItems = new ArrayList<>();
    private ArrayList<FaceItemFragment> pageFragments = new ArrayList<>();

    /**
     * Kept from onAttach because the background task in loadCategories needs a Context.
     */
    private Context context;
    /**
     * faceCategory also goes into the arguments, which the system keeps when it recreates the
     * fragment; onAttach reads it back from there.
     */
    public static FaceTabFragment newInstance(String faceCategory){
        FaceTabFragment instance = new FaceTabFragment();
        instance.faceCategory = faceCategory;
        Bundle args = new Bundle();
        args.putString("faceCategory", faceCategory);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        faceCategory = getArguments().getString("faceCategory");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_face,container,false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadCategories();
    }

    private void loadCategories(){
        if(faceCategory != null){
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // Resolves extracted/<faceCategory> through ExtractUtils; a null result means
                    // there is nothing to list.
                    String extractedPath = ExtractUtils.getExtractedPath(context,"extracted"+File.separator+faceCategory);
                    if(extractedPath == null){
                        return ;
                    }
                    File categoryRoot = new File(extractedPath);
                    //遍历小分类
                    if(categoryRoot==null || !categoryRoot.exists()||!categoryRoot.isDirectory())
                        return ;
                    // Each entry becomes a tab title and is passed to a FaceItemFragment,
                    // including plain files as well as folders. listFiles does not guarantee any
                    // order, so the tab order is whatever the file system returns.
                    File[] folders = categoryRoot.listFiles();
                    int size = folders == null ? 0 : folders.length;
                    if(folders!=null&&size>0){
                        categoryNames = new String[size];
                        for(int i=0;i<size;i++){
                            categoryNames[i]=folders[i].getName();
                        }
                        // Views may only be changed on the main thread, so the result is posted to
                        // the main looper.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                noScrollLayout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                setupViewPager();
                            }
                        });
                    }
                }
            });
        }
    }

    private void bindViews(View view){
        faceViewPager = view.findViewById(R.id.face_viewpager);
        slidingTabs = view.findViewById(R.id.face_sliding);
        noScrollLayout = view.findViewById(R.id.noscroll_layout);
        noScrollLayout.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.common_pb_load);
    }

    private void setupViewPager(){
        if(categoryNames == null || categoryNames.length<=0)
            return ;
        // With exactly two entries the titles are replaced by a fixed pair. The swap happens
        // before the loop, so the item fragments also receive these labels instead of the folder
        // names.
        if (categoryNames.length==2){
           categoryNames = new String[]{"卡通脸","进击的兵长"};
        }
        // Cleared first so that a repeated call does not keep fragments from an earlier build.
        pageFragments.clear();
        for(int i=0;i<categoryNames.length;i++){
            FaceItemFragment faceItemFragment = FaceItemFragment.newInstance(faceCategory,categoryNames[i]);
            pageFragments.add(faceItemFragment);
        }
        // Uses the child manager because the pages are nested in this fragment. getItem returns
        // the prebuilt instances by position.
        faceViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return categoryNames.length;
            }

            @Override
            public Fragment getItem(int position) {
                return pageFragments.get(position);
            }
            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }
        });
        faceViewPager.getAdapter().notifyDataSetChanged();
        slidingTabs.setViewPager(faceViewPager,categoryNames);
        // Keeps up to four pages on each side of the current one alive. With five or fewer tabs,
        // no page is torn down while swiping.
        faceViewPager.setOffscreenPageLimit(4);
        faceViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                com.h.a.b.a_2.a().a(getActivity(),"斗图-制作面-头部按钮-身体标题-" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
