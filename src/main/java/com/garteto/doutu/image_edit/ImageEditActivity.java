/*
 * Shows the image paths in a three-column grid where cells can be reordered by a long-press drag,
 * deleted, or opened in ImageAddText and replaced by the edited path. onCreate runs initView
 * before bindData, which needs recyclerView. selectPoint links a cell sent for editing to the
 * result that later comes back in onActivityResult.
 */
package com.garteto.doutu.image_edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.coolapps.doutu.R;
import com.garteto.doutu.utils.ScreenUtils;
import com.garteto.doutu.utils.StatusBarUtil;
import com.garteto.doutu.utils.StatusBarUtils;
import com.garteto.doutu.imageaddtext.ImageAddText;

import java.util.ArrayList;
import java.util.List;

public class ImageEditActivity extends AppCompatActivity {

    RecyclerAdapter adapter;
    /**
     * Position of the cell sent to ImageAddText; it is -1 until a cell is tapped, and
     * onActivityResult replaces only the entry at this index.
     */
    private int selectPoint = -1;
    private static final int IMAGEADDTEXT = 1235;
    RecyclerView recyclerView;

    /**
     * Static, and openActivity sets it to a copy of the caller's list. bindData hands this object
     * to the adapter, so edits, moves and deletions reach the caller only through the OK result.
     */
    private static ArrayList<String> imagePathes = new ArrayList<>();
    private int mTempWidth = 0;

    private TextView tv_total;
    /**
     * Count shown in tv_total; it is set from the list size in bindData and lowered by one for
     * each delete reported through onDel.
     */
    private int totalNum = 0;

    private void bindData() {
        tv_total = (TextView) findViewById(R.id.tv_total);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));//设置为一个3列的纵向网格布局
        adapter = new RecyclerAdapter(this, imagePathes);

        totalNum = imagePathes.size();
        tv_total.setText(getString(R.string.videoFrame) + "(" + totalNum + ")");
        recyclerView.setAdapter(adapter);

        // The helper is attached to the recycler view, and the long-press listener below starts
        // its drag on the pressed holder, so reordering begins only after a long press.
        final ItemTouchHelper helper = new ItemTouchHelper(new CallbackWrap(adapter));
        helper.attachToRecyclerView(recyclerView);
        recyclerView.addOnItemTouchListener(new OnTouchListener(recyclerView) {
            @Override
            public void onLongClick(RecyclerView.ViewHolder vh) {
                helper.startDrag(vh);
            }
        });
        adapter.setmOnImageEditListener(new RecyclerAdapter.onImageEditListener() {

            @Override
            public void onChange(String path, int position) {
                ImageAddText.start(ImageEditActivity.this, IMAGEADDTEXT, path);
                selectPoint = position;

            }

            @Override
            public void onDel(int position) {
                totalNum--;
                tv_total.setText(getString(R.string.videoFrame) + "(" + totalNum + ")");
                // The adapter calls onDel before removing the item, so the size logged here is
                // still the size before the deletion.
                Log.d("ImageEditActivity", "=======:删除第几个  " + position + "共：" + imagePathes.size());
            }
        });
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.image_recyclerview);
        // Cell width for three columns after 20 of margin, e.g. a screen width of 1080 gives (1080
        // - 20) / 3 = 353; the adapter uses the same formula for its row height.
        mTempWidth = (ScreenUtils.getScreenWidth() - 20) / 3;
        recyclerView.addItemDecoration(new SpacesItemDecoration(5, mTempWidth));
    }

    /**
     * A copy of imageList is stored before startActivityForResult, so it is in place when onCreate
     * runs bindData.
     */
    public static void openActivity(Activity context, int requestCode, List<String> imageList) {

        Intent intent = new Intent(context, ImageEditActivity.class);
        if (intent != null) {
            imagePathes = new ArrayList<>(imageList);
            context.startActivityForResult(intent, requestCode);
        }
    }

    public void imageEditNavigation(View view) {
        switch (view.getId()) {
            case R.id.imageedit_back:
                finish();
                break;
            case R.id.imageedit_ok:
                Intent intent = new Intent();
                intent.putExtra("imagePathes", imagePathes);
                setResult(RESULT_OK, intent);
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == IMAGEADDTEXT) {
            String repeatStr = data.getStringExtra("repeatStr");
            tv_total.setText(getString(R.string.videoFrame) + "(" + totalNum + ")");
            // Replaces the entry at selectPoint with the edited path, e.g. with three paths and
            // selectPoint 1 only index 1 changes; if selectPoint is -1 or past the end, nothing is
            // replaced.
            for (int i = 0; i < imagePathes.size(); i++) {
                if (i == selectPoint) {
                    imagePathes.remove(i);
                    imagePathes.add(i, repeatStr);
                }
            }
            // This is the same list object the adapter already holds, so the call only forces a
            // full redraw.
            adapter.updateecyclerAdapter(imagePathes);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        StatusBarUtils.setStatusBarColor(this, R.color.appTintColor);
        StatusBarUtil.setLightStatusBar(this);
        initView();
        bindData();
    }
}
