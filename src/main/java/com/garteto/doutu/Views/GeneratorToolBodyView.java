/*
 * Shows six tabbed grids of image materials, one per category title, and fetches each category's
 * list the first time its tab is chosen. The constructor builds the tabs and the grids, then
 * starts loading category 0. Selecting a tab either switches the view animator to a grid that
 * already has data or requests that category's list. requestVipImageAndLoad fills the category's
 * list on a background thread, then notifies that grid's adapter and calls refreshData to show it.
 * Each adapter reads the same list object this view holds, so the lists are only cleared and
 * refilled in place. Item clicks pass a resolved image URL to the registered listener.
 */
package com.garteto.doutu.Views;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garteto.doutu.Adapter.NormalMaterialAdapter;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.R;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GeneratorToolBodyView extends FrameLayout{

    /**
     * Receives the URL of a tapped material: the model's image_url, or "https:" plus its path when
     * image_url is null.
     */
    public interface GeneratorToolBodyViewListener{
        void onClickItem(String url);
    }

    /**
     * JSON key names passed as imagepath to requestVipImageAndLoad; every request in this class
     * passes NEWPATH, so the material array is read from the "materials" key.
     */
    public static final String OLDPATH="list";
    public static final String NEWPATH="materials";

    Context context = null;
    /**
     * The six lists back the six grids by tab index: 0 is bodyMaterials, 1 faceMaterials, 2
     * vipMaterials, and 3 to 5 are the lists ending in 1 in the same order. An empty list is
     * treated as not yet loaded.
     */
    List<ImageModel> bodyMaterials = new ArrayList<>();
    List<ImageModel> faceMaterials = new ArrayList<>();
    List<ImageModel> vipMaterials = new ArrayList<>();
    List<ImageModel> bodyMaterials1 = new ArrayList<>();
    List<ImageModel> faceMaterials1 = new ArrayList<>();
    List<ImageModel> vipMaterials1 = new ArrayList<>();

    /**
     * The order of titleList fixes both the tab order and the cate2 query value sent for each tab,
     * so index i here, tab i and grid i must stay aligned.
     */
    ArrayList<String> titleList=new ArrayList<String>();


    /**
     * Adapter names do not match list names: mFaceAdapter wraps bodyMaterials, mBodyAdapter wraps
     * faceMaterials, mVipAdapter wraps vipMaterials, and the adapters ending in 1 follow the same
     * pairing.
     */
    NormalMaterialAdapter mFaceAdapter;
    NormalMaterialAdapter mBodyAdapter;
    NormalMaterialAdapter mVipAdapter;

    NormalMaterialAdapter mFaceAdapter1;
    NormalMaterialAdapter mBodyAdapter1;
    NormalMaterialAdapter mVipAdapter1;

    /**
     * Stays null until setListener is called; item clicks made before then are dropped.
     */
    GeneratorToolBodyViewListener listener = null;


    TabLayout tab_layout_indicator;
    ProgressBar progressBar;


    /**
     * refreshData shows the ViewAnimator child whose index equals the tab index, so the layout
     * must order these grids as tabs 0 to 5.
     */
    RecyclerView face_recycler_view;
    RecyclerView body_recycler_view;
    RecyclerView vip_recycler_view;
    RecyclerView face_recycler_view1;
    RecyclerView body_recycler_view1;
    RecyclerView vip_recycler_view1;

    public GeneratorToolBodyView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout to this view, which lets the
        // findViewById calls below find its children.
        inflater.inflate(R.layout.generator_tool_body_view, this, true);

        tab_layout_indicator = (TabLayout)findViewById(R.id.generator_tool_face_view_tab_layout_indicator);
        progressBar =(ProgressBar)findViewById(R.id.pb_load);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar_color));
        titleList.add("熊猫人");
        titleList.add("蘑菇头");
        titleList.add("猫脸");
        titleList.add("罗罗布");
        titleList.add("汪蛋");
        titleList.add("刀剑枪药");

        // Tabs are added in list order, so a tab's position equals its title's index in titleList.
        for (int i = 0; i < titleList.size(); i++) {
            tab_layout_indicator.addTab(tab_layout_indicator.newTab().setText(titleList.get(i)));
        }

        tab_layout_indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Show cached materials if present, otherwise load them for the selected category


                    if(index==0){
                        // A non-empty list means the category was loaded before, so only the grid
                        // is switched and the analytics event is sent. An empty list, whether
                        // never fetched or left empty by a failed fetch, starts a new request; the
                        // event is not sent on that path.
                        if(bodyMaterials.size()!=0){
                            ZhugeSDK.getInstance().track(getContext(), "斗图-制作界面-图片按钮-熊猫人");
                            refreshData(0);
                        }else {
                            // The base URL can be overridden through the doutu.makerUrl system
                            // property. Passing the tab index lets onPostExecute switch to this
                            // grid once the list arrives.
                            requestVipImageAndLoad(System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=身体&cate2="+titleList.get(0),mFaceAdapter,bodyMaterials,0,NEWPATH);
                        }
                    }else if(1==index){
                        if(faceMaterials.size()!=0){
                            ZhugeSDK.getInstance().track(getContext(), "斗图-制作界面-图片按钮-蘑菇头");
                            refreshData(1);
                        }else {
                            requestVipImageAndLoad(System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=身体&cate2="+titleList.get(1),mBodyAdapter,faceMaterials,1,NEWPATH);
                        }
                    }else if(2==index){
                        if(vipMaterials.size()!=0){
                            ZhugeSDK.getInstance().track(getContext(), "斗图-制作界面-图片按钮-猫脸");
                            refreshData(2);
                        }else {
                            requestVipImageAndLoad(System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=身体&cate2="+titleList.get(2),mVipAdapter,vipMaterials,2,NEWPATH);
                        }
                    }else if(3==index){
                        if(bodyMaterials1.size()!=0){
                            ZhugeSDK.getInstance().track(getContext(), "斗图-制作界面-图片按钮-罗罗布");

                            refreshData(3);
                        }else {
                            requestVipImageAndLoad(System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=身体&cate2="+titleList.get(3),mFaceAdapter1,bodyMaterials1,3,NEWPATH);
                        }
                    }else if(4==index){
                        if(faceMaterials1.size()!=0){
                            ZhugeSDK.getInstance().track(getContext(), "斗图-制作界面-图片按钮-汪蛋");

                            refreshData(4);
                        }else {
                            requestVipImageAndLoad(System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=身体&cate2="+titleList.get(4),mBodyAdapter1,faceMaterials1,4,NEWPATH);
                        }
                    }else if(5==index){
                        if(vipMaterials1.size()!=0){
                            ZhugeSDK.getInstance().track(getContext(), "斗图-制作界面-图片按钮-刀剑枪药");

                            refreshData(5);
                        }else {
                            requestVipImageAndLoad(System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=身体&cate2="+titleList.get(5),mVipAdapter1,vipMaterials1,5,NEWPATH);
                        }
                    }

            }



            // Reselecting the current tab does nothing, so tapping it again does not reload its
            // list.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Must run before the request below, because the adapters are created there; without it a
        // null adapter would be passed and onPostExecute would fail on notifyDataSetChanged.
        initRecyclerView();
        requestVipImageAndLoad(System.getProperty("doutu.makerUrl", "https://www.doutula.com") + "/maker/material?cate1=身体&cate2="+titleList.get(0),mFaceAdapter,bodyMaterials,0,NEWPATH);

    }

    public void setListener(GeneratorToolBodyViewListener listener) {
        this.listener = listener;
    }

    /**
     * Each setter copies the items into the existing list so the adapter keeps the same reference.
     * The setters do not notify the adapter, so the grid redraws only after the matching adapter's
     * notifyDataSetChanged is called.
     */
    public void setBodyMaterials(List<ImageModel> bodyMaterials) {
        this.bodyMaterials.clear();
        this.bodyMaterials.addAll(bodyMaterials);
    }

    public void setFaceMaterials(List<ImageModel> faceMaterials) {
        this.faceMaterials.clear();
        this.faceMaterials.addAll(faceMaterials);
    }

    public void setVipMaterials(List<ImageModel> vipMaterials) {
        this.vipMaterials.clear();
        this.vipMaterials.addAll(vipMaterials);
    }

    public void setBodyMaterials1(List<ImageModel> bodyMaterials) {
        this.bodyMaterials1.clear();
        this.bodyMaterials1.addAll(bodyMaterials);
    }

    public void setFaceMaterials1(List<ImageModel> faceMaterials) {
        this.faceMaterials1.clear();
        this.faceMaterials1.addAll(faceMaterials);
    }

    public void setVipMaterials1(List<ImageModel> vipMaterials) {
        this.vipMaterials1.clear();
        this.vipMaterials1.addAll(vipMaterials);
    }

    /**
     * Getters return the live lists the adapters read, not copies, so changes made through them
     * reach the grids after a notify.
     */
    public List<ImageModel> getBodyMaterials() {
        return bodyMaterials;
    }

    public List<ImageModel> getFaceMaterials() {
        return faceMaterials;
    }

    public List<ImageModel> getVipMaterials() {
        return vipMaterials;
    }

    public List<ImageModel> getBodyMaterials1() {
        return bodyMaterials1;
    }

    public List<ImageModel> getFaceMaterials1() {
        return faceMaterials1;
    }

    public List<ImageModel> getVipMaterials1() {
        return vipMaterials1;
    }

    /**
     * Gives callers the adapter that wraps a list, so they can notify it after using a setter.
     */
    public NormalMaterialAdapter getmFaceAdapter() {
        return mFaceAdapter;
    }

    public NormalMaterialAdapter getmBodyAdapter() {
        return mBodyAdapter;
    }

    public NormalMaterialAdapter getmVipAdapter() {
        return mVipAdapter;
    }

    public NormalMaterialAdapter getmFaceAdapter1() {
        return mFaceAdapter1;
    }

    public NormalMaterialAdapter getmBodyAdapter1() {
        return mBodyAdapter1;
    }

    public NormalMaterialAdapter getmVipAdapter1() {
        return mVipAdapter1;
    }

    /**
     * Builds the six grids in the same way: each gets an adapter over its own list, a click
     * handler that resolves a URL, a 4-column layout and the shared spacing decoration.
     */
    void initRecyclerView(){
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds 10 px to each side of every item, so two neighbouring items end up 20 px
                // apart and the outer columns sit 10 px from the grid's edges.
                outRect.left = 10;
                outRect.right = 10;
            }
        };


//       熊猫人
        face_recycler_view = (RecyclerView)findViewById(R.id.generator_tool_face_view_recycler_view);
        // The adapter receives the list object itself, so later in-place changes to bodyMaterials
        // are what the grid displays.
        mFaceAdapter = new NormalMaterialAdapter(context, bodyMaterials);
        face_recycler_view.setAdapter(mFaceAdapter);
        mFaceAdapter.setListener(new NormalMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(GeneratorToolBodyView.this.listener != null){
                    if (GeneratorToolBodyView.this.bodyMaterials.get(position).getImage_url()==null){
                        String url = "https:" + GeneratorToolBodyView.this.bodyMaterials.get(position).getPath();
                        GeneratorToolBodyView.this.listener.onClickItem(url);
                    }else {
                        GeneratorToolBodyView.this.listener.onClickItem(GeneratorToolBodyView.this.bodyMaterials.get(position).getImage_url());
                    }

                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        // Turns off the overscroll glow. setHasFixedSize tells RecyclerView that changes to its
        // content do not change its own size.
        face_recycler_view.setOverScrollMode(OVER_SCROLL_NEVER);
        face_recycler_view.setHasFixedSize(true);
        // Each grid needs its own layout manager, because a RecyclerView cannot share one with
        // another; this grid shows 4 vertical columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
        face_recycler_view.setLayoutManager(layoutManager);
        // The same decoration instance is added to all six grids, so changing the offsets there
        // changes every grid.
        face_recycler_view.addItemDecoration(itemDecoration);


//       蘑菇头
        body_recycler_view = (RecyclerView)findViewById(R.id.generator_tool_body_view_recycler_view);
        mBodyAdapter = new NormalMaterialAdapter(context, faceMaterials);
        body_recycler_view.setAdapter(mBodyAdapter);
        mBodyAdapter.setListener(new NormalMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(GeneratorToolBodyView.this.listener != null){
                    if (GeneratorToolBodyView.this.faceMaterials.get(position).getImage_url()==null) {
                        String url = "https:"+GeneratorToolBodyView.this.faceMaterials.get(position).getPath();
                        GeneratorToolBodyView.this.listener.onClickItem(url);
                    }else {
                        GeneratorToolBodyView.this.listener.onClickItem(GeneratorToolBodyView.this.faceMaterials.get(position).getImage_url());

                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        body_recycler_view.setOverScrollMode(OVER_SCROLL_NEVER);
        body_recycler_view.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManage = new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
        body_recycler_view.setLayoutManager(layoutManage);
        body_recycler_view.addItemDecoration(itemDecoration);

//      猫脸
        vip_recycler_view = (RecyclerView)findViewById(R.id.generator_tool_vip_view_recycler_view);
        mVipAdapter = new NormalMaterialAdapter(context, vipMaterials);
        vip_recycler_view.setAdapter(mVipAdapter);
        mVipAdapter.setListener(new NormalMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(GeneratorToolBodyView.this.listener != null){
                    if (GeneratorToolBodyView.this.vipMaterials.get(position).getImage_url()==null) {
                        // Builds the same "https:" plus path URL as the other grids, in two steps.
                        String url = GeneratorToolBodyView.this.vipMaterials.get(position).getPath();
                        String urlpath="https:";
                        url=urlpath+url;
                        GeneratorToolBodyView.this.listener.onClickItem(url);
                    }else {
                        GeneratorToolBodyView.this.listener.onClickItem(GeneratorToolBodyView.this.vipMaterials.get(position).getImage_url());

                    }


                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        vip_recycler_view.setOverScrollMode(OVER_SCROLL_NEVER);
        vip_recycler_view.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManag = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        vip_recycler_view.setLayoutManager(layoutManag);
        vip_recycler_view.addItemDecoration(itemDecoration);

//        罗罗布
        face_recycler_view1 = (RecyclerView)findViewById(R.id.generator_tool_face_view_recycler_view1);
        mFaceAdapter1 = new NormalMaterialAdapter(context, bodyMaterials1);
        face_recycler_view1.setAdapter(mFaceAdapter1);
        mFaceAdapter1.setListener(new NormalMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(GeneratorToolBodyView.this.listener != null){
                    if (GeneratorToolBodyView.this.bodyMaterials1.get(position).getImage_url()==null){
                        String url = "https:" + GeneratorToolBodyView.this.bodyMaterials1.get(position).getPath();
                        GeneratorToolBodyView.this.listener.onClickItem(url);
                    }else {
                        GeneratorToolBodyView.this.listener.onClickItem(GeneratorToolBodyView.this.bodyMaterials1.get(position).getImage_url());

                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        face_recycler_view1.setOverScrollMode(OVER_SCROLL_NEVER);
        face_recycler_view1.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
        face_recycler_view1.setLayoutManager(layoutManager1);
        face_recycler_view1.addItemDecoration(itemDecoration);


//       汪蛋
        body_recycler_view1 = (RecyclerView)findViewById(R.id.generator_tool_body_view_recycler_view1);
        mBodyAdapter1 = new NormalMaterialAdapter(context, faceMaterials1);
        body_recycler_view1.setAdapter(mBodyAdapter1);
        mBodyAdapter1.setListener(new NormalMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(GeneratorToolBodyView.this.listener != null){
                    if (GeneratorToolBodyView.this.faceMaterials1.get(position).getImage_url()==null){
                        String url = "https:" + GeneratorToolBodyView.this.faceMaterials1.get(position).getPath();
                        GeneratorToolBodyView.this.listener.onClickItem(url);
                    }else {
                        GeneratorToolBodyView.this.listener.onClickItem(GeneratorToolBodyView.this.faceMaterials1.get(position).getImage_url());

                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        body_recycler_view1.setOverScrollMode(OVER_SCROLL_NEVER);
        body_recycler_view1.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManage1 = new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL);
        body_recycler_view1.setLayoutManager(layoutManage1);
        body_recycler_view1.addItemDecoration(itemDecoration);

//      刀剑枪药
        vip_recycler_view1 = (RecyclerView)findViewById(R.id.generator_tool_vip_view_recycler_view1);
        mVipAdapter1 = new NormalMaterialAdapter(context, vipMaterials1);
        vip_recycler_view1.setAdapter(mVipAdapter1);
        mVipAdapter1.setListener(new NormalMaterialAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(GeneratorToolBodyView.this.listener != null){
                    if (GeneratorToolBodyView.this.vipMaterials1.get(position).getImage_url()==null){
                        String url = "https:"+GeneratorToolBodyView.this.vipMaterials1.get(position).getPath();
                        GeneratorToolBodyView.this.listener.onClickItem(url);
                    }else {
                        GeneratorToolBodyView.this.listener.onClickItem(GeneratorToolBodyView.this.vipMaterials1.get(position).getImage_url());

                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        vip_recycler_view1.setOverScrollMode(OVER_SCROLL_NEVER);
        vip_recycler_view1.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManag1 = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        vip_recycler_view1.setLayoutManager(layoutManag1);
        vip_recycler_view1.addItemDecoration(itemDecoration);

    }

    /**
     * Downloads the JSON at url on a background thread and reads the array stored under the key
     * imagepath as ImageModel objects into models. On the main thread it then notifies adapter and
     * shows grid position. adapter must be the one that wraps models, and position must be that
     * grid's index in the animator.
     */
    public final void requestVipImageAndLoad(String url, final RecyclerView.Adapter adapter, final List<ImageModel> models, final int position,String imagepath) {
        new AsyncTask<String,Integer,Integer>(){

            @Override
            protected Integer doInBackground(String... urls) {
                HttpURLConnection httpURLConnection= null;
                try {
                    // The list is emptied before the download starts, so a failed fetch leaves it
                    // empty and the next selection of that tab tries again.
                    models.clear();
                    try {
                        URL url = new URL(urls[0]);
                        httpURLConnection = (HttpURLConnection)url.openConnection();
                        httpURLConnection.setRequestMethod("GET");
                        // Connect and read each time out after 5000 ms; a timeout raises an
                        // IOException, which is caught, and the task returns null.
                        httpURLConnection.setConnectTimeout(5000);
                        httpURLConnection.setReadTimeout(5000);
                        StringBuilder stringBuilder = new StringBuilder();

                        // Any status other than 200 skips parsing and reaches return null, leaving
                        // the list empty.
                        if(httpURLConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
                            InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());

                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            String temp = null;
                            while((temp = bufferedReader.readLine()) != null){
                                stringBuilder.append(temp);
                                // The progress value is never read; publishing only makes
                                // onProgressUpdate show the progress bar.
                                this.publishProgress(1);
                            }

                            // The body must be a JSON object that contains the array under
                            // imagepath; a parse failure here is caught by the outer catch, and
                            // the task returns null.
                            JSONObject jsonObject = JSON.parseObject(stringBuilder.toString());
                            List<ImageModel> temp_models = JSON.parseArray(jsonObject.getString(imagepath), ImageModel.class);
                            for(ImageModel model : temp_models){
                                models.add(model);
                                this.publishProgress(1);
                            }
                            // 1 is the only success value that onPostExecute acts on.
                            return 1;
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);


                progressBar.setVisibility(VISIBLE);

            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Only a result of 1 notifies the adapter and switches the grid. On null the grid
                // that is shown stays the same, and the bar is hidden either way by the last line.
                if(integer != null){
                    if(integer == 1){
                        progressBar.setVisibility(GONE);
                        adapter.notifyDataSetChanged();
                        refreshData(position);

                    }
                }
                progressBar.setVisibility(GONE);
            }
        }.execute(url);
    }

    /**
     * Finds the animator on each call and sets fade-in and fade-out animations before switching
     * children. position must be a valid child index, which is 0 to 5 with the tab order above.
     */
    public void refreshData(int position){
        ViewAnimator output=(ViewAnimator)findViewById(R.id.va_recycler_view_switcher);
        Animation anima_left_in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        Animation anima_right_out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        output.setInAnimation(anima_left_in);
        output.setOutAnimation(anima_right_out);
        output.setDisplayedChild(position);
    }

}
