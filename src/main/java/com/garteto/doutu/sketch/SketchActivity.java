/*
 * Runs a frame-by-frame drawing screen: the user draws strokes on a PathView, manages a horizontal
 * strip of frames, and finally exports every frame as a JPG and opens a playback screen with their
 * paths. Each SketchFrame pairs a PNG file with its stroke list; the frames list is shared with
 * FrameAdapter, and the 1-based currentFrameIndex tells the PathView save callback which entry to
 * overwrite. Adding a frame writes a silhouette of the latest frame that has strokes into one
 * shared base image at savePath, which is passed to PathView with every frame it loads. Palette
 * and tool buttons keep colorIndex and currentPenType in step with PathView and swap tool icons by
 * looking up drawable names in the static arrays. onCreate calls initCache, initViews, then
 * setupPathListener; the last needs the pathView that initViews sets up.
 */
package com.garteto.doutu.sketch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.coolapps.doutu.R;
import com.garteto.doutu.Activitys.PicturePlayActivity;
import com.garteto.doutu.utils.FileUtils;
import com.garteto.doutu.utils.StatusBarUtils;
import com.garteto.doutu.sketch.workbox.BrushPath;
import com.garteto.doutu.sketch.workbox.ImageUtils;
import com.garteto.doutu.sketch.workbox.PathView;

import java.io.File;
import java.util.ArrayList;

/**
 * 逐帧动画制作
 */
public class SketchActivity extends AppCompatActivity implements ColorChooserDialog.ColorCallback {

    /**
     * Log tag; used when a saved frame's stroke count is logged in the save callback.
     */
    private static String TAG = SketchActivity.class.getSimpleName();

    // 标题栏
    private TextView titleView;

    // 画板以及颜色资源
    private Bitmap canvasBitmap;
    /**
     * Assigned in initViews; every stroke, frame load, undo and redo goes through this view, so
     * nothing may touch it before initViews has run.
     */
    private PathView pathView = null;

    // 功能图标
    private ImageView penMarkIcon;
    /**
     * Tool icons whose images updatePenIcons swaps to show the active tool in the current color
     * slot.
     */
    private ImageView penDefaultIcon;
    private ImageView penCrayonIcon;
    private ImageView eraserIcon;

    /**
     * Its listener keeps penWidth at 5 or more and pushes each change straight to pathView.
     */
    private SeekBar penWidthSeekBar;

    /**
     * Horizontal strip of frame thumbnails; frameAdapter renders the frames list into it.
     */
    private RecyclerView frameRecyclerView;
    /**
     * Built on the same frames list object; after each change the activity hands the list back
     * through replaceFrames or replaceFramesAndSelect.
     */
    private FrameAdapter frameAdapter;
    /**
     * Copy/delete popup shown over a tapped frame; created at the end of initViews and given a
     * fresh listener on each tap.
     */
    private FramePopupMenu frameActionMenu;

    /**
     * Ten highlight overlays, one per palette slot; highlightColor shows exactly one of them by
     * setting its alpha to 1 and the rest to 0.
     */
    private ImageView colorSelect1;
    private ImageView colorSelect2;
    private ImageView colorSelect3;
    private ImageView colorSelect4;
    private ImageView colorSelect5;
    private ImageView colorSelect6;
    private ImageView colorSelect7;
    private ImageView colorSelect8;
    private ImageView colorSelect9;
    private ImageView colorSelect10;

    // 画笔相关设置
    private BrushPath.DrawMode currentPenType = null;
    /**
     * Palette slot 0 to 9, used both for pathView.setPaintColor and as the index into the
     * ten-entry icon arrays; slot 0 is the custom color chosen through the dialog.
     */
    private int colorIndex                    = 0;
    /**
     * Starts at 13; once the seek bar moves it never drops below 5. It is kept while the eraser is
     * active, so switching back to a pen restores it.
     */
    private int penWidth                      = 13;
    /**
     * Fixed eraser width, applied by penSetType whenever ERASER is selected.
     */
    private int eraserWidth                   = 50;

    // 当前动画逐帧绘制的相关数据，currentFrameIndex初始的时候是1，后面是选中位置+1，这个值来统计用户当前第几帧画板
    private ArrayList<SketchFrame> frames   = new ArrayList<>();
    /**
     * One file shared by all frames; initViews fills it with the blank canvas, and each added
     * frame overwrites it with a silhouette.
     */
    private String                 savePath = null; // 盖住整个画布的底图
    /**
     * Must track the frame shown in pathView, because onFrameSaved writes into frames at
     * currentFrameIndex - 1; a value of 0 makes that callback skip the write.
     */
    private int                    currentFrameIndex = 1;

    // 颜色选择对话框关闭
    @Override
    public void onColorChooserDismissed(ColorChooserDialog dialog) {
    }

    // 用户选择自定义颜色回调
    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        // Slot 0 is the custom slot: index 0 is selected first, then the picked color is handed to
        // pathView as the custom color for it.
        pathView.setPaintColor(0);
        pathView.setmCustomColor(selectedColor);
    }

    // 确认提示
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only through the positive
        // button's finish(); cancelling or dismissing keeps the editor open.
        new MaterialDialog.Builder(this)
                .title("")
                .content("当前编辑未保存，继续返回将销毁当前操作")
                .positiveText(getResources().getString(R.string.mis_action_done))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        SketchActivity.this.finish();
                    }
                })
                .negativeText(android.R.string.cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(true)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sketch);
        StatusBarUtils.setStatusBarColor(this, R.color.appTintColor);

        // The order matters for setupPathListener, which uses the pathView that initViews looks up
        // and starts the title at frame 1 of 1 to match the single frame initViews creates.
        initCache();
        initViews();
        setupPathListener();
    }

    // 高亮颜色
    private void highlightColor(int index) {
        // Every overlay is hidden first so that at most one stays lit; index is 1-based
        // (colorIndex + 1), and any value outside 1 to 10 leaves all ten hidden.
        colorSelect1.setAlpha((float) 0.0);
        colorSelect2.setAlpha((float) 0.0);
        colorSelect3.setAlpha((float) 0.0);
        colorSelect4.setAlpha((float) 0.0);
        colorSelect5.setAlpha((float) 0.0);
        colorSelect6.setAlpha((float) 0.0);
        colorSelect7.setAlpha((float) 0.0);
        colorSelect8.setAlpha((float) 0.0);
        colorSelect9.setAlpha((float) 0.0);
        colorSelect10.setAlpha((float) 0.0);
        switch (index) {
            case 1:
                colorSelect1.setAlpha((float) 1.0);
                break;
            case 2:
                colorSelect2.setAlpha((float) 1.0);
                break;
            case 3:
                colorSelect3.setAlpha((float) 1.0);
                break;
            case 4:
                colorSelect4.setAlpha((float) 1.0);
                break;
            case 5:
                colorSelect5.setAlpha((float) 1.0);
                break;
            case 6:
                colorSelect6.setAlpha((float) 1.0);
                break;
            case 7:
                colorSelect7.setAlpha((float) 1.0);
                break;
            case 8:
                colorSelect8.setAlpha((float) 1.0);
                break;
            case 9:
                colorSelect9.setAlpha((float) 1.0);
                break;
            case 10:
                colorSelect10.setAlpha((float) 1.0);
                break;
            default:
                break;
        }
    }

    // frame index show
    private void showFrameIndex(int currentIndex, int totalFrames) {
        String titleText = "" + currentIndex + "" + totalFrames + "";
        titleView.setText(titleText);
    }

    // 更新pen上颜色的图标
    private void updatePenIcons(String crayonMarkDefaultIconName, String penDefaultIconName, String crayonDefaultIconName, String eraserDefaultIconName) {
        // Each name is resolved to a drawable id; an icon is updated only when its id is not -1,
        // otherwise it keeps its current image.
        int penMarkIconId        = ImageUtils.getResourceId(crayonMarkDefaultIconName);
        int penDefaultIconId     = ImageUtils.getResourceId(penDefaultIconName);
        int penCrayonIconId      = ImageUtils.getResourceId(crayonDefaultIconName);
        int eraserCrayonIconId   = ImageUtils.getResourceId(eraserDefaultIconName);
        if (penMarkIconId != -1) {
            penMarkIcon.setImageResource(penMarkIconId);
        }
        if (penDefaultIconId != -1) {
            penDefaultIcon.setImageResource(penDefaultIconId);
        }
        if (penCrayonIconId != -1) {
            penCrayonIcon.setImageResource(penCrayonIconId);
        }
        if (eraserCrayonIconId != -1) {
            eraserIcon.setImageResource(eraserCrayonIconId);
        }
    }

    /**
     * Runs once from onCreate; it binds views, builds the first frame from the blank canvas, wires
     * the strip callbacks and applies the starting width and color.
     */
    private void initViews() {

        // title
        titleView = (TextView) findViewById(R.id.ten_title);

        // 绘图区域
        pathView = (PathView) findViewById(R.id.ten_pathView);

        // 底部颜色选择
        colorSelect1 = (ImageView) findViewById(R.id.ten_coclor_1_select);
        colorSelect2 = (ImageView) findViewById(R.id.ten_coclor_2_select);
        colorSelect3 = (ImageView) findViewById(R.id.ten_coclor_3_select);
        colorSelect4 = (ImageView) findViewById(R.id.ten_coclor_4_select);
        colorSelect5 = (ImageView) findViewById(R.id.ten_coclor_5_select);
        colorSelect6 = (ImageView) findViewById(R.id.ten_coclor_6_select);
        colorSelect7 = (ImageView) findViewById(R.id.ten_coclor_7_select);
        colorSelect8 = (ImageView) findViewById(R.id.ten_coclor_8_select);
        colorSelect9 = (ImageView) findViewById(R.id.ten_coclor_9_select);
        colorSelect10 = (ImageView) findViewById(R.id.ten_coclor_10_select);

        // 底部图标
        penMarkIcon = (ImageView) findViewById(R.id.ten_pen_mark);
        penDefaultIcon = (ImageView) findViewById(R.id.ten_pen_default);
        penCrayonIcon = (ImageView) findViewById(R.id.ten_pen_crayon);
        eraserIcon = (ImageView) findViewById(R.id.ten_eraser);

        // 初始化画布
        canvasBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ten_huabu);

        // 设置笔的粗细
        penWidthSeekBar = (SeekBar) findViewById(R.id.ten_pen_seekBar);
        // Width is applied live while dragging and again on release; both paths use the same floor
        // of 5.
        penWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps the width to at least 5, for example progress 3 gives 5 and progress 20
                // gives 20.
                penWidth = progress <= 5 ? 5 : progress;
                pathView.setPaintWidth(penWidth);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same clamp as onProgressChanged, so the width after release matches the last
                // live value.
                penWidth = seekBar.getProgress() > 5 ? seekBar.getProgress() : 5;
                pathView.setPaintWidth(penWidth);
            }
        });

        // 获取底图
        File savingBaseFile = ImageUtils.saveAsPng(this, canvasBitmap, null);
        // The base file is written before any frame so that loadFrame below and every later frame
        // load can be given savePath.
        savePath = savingBaseFile.getPath();

        // 设置PathView
        File firstFile = ImageUtils.saveAsPng(SketchActivity.this, canvasBitmap, null);
        // The first frame gets its own PNG copy of the blank canvas and is loaded with the base
        // image underneath.
        pathView.loadFrame(firstFile.getPath(), savePath);
        // The first entry records the stroke list pathView reports for the frame it just loaded,
        // so frames is never empty when the strip is first drawn.
        frames.add(new SketchFrame(firstFile.getPath(), pathView.getCrrentFrameUserAllPaths()));

        frameRecyclerView = (RecyclerView) findViewById(R.id.ten_frame_recyclerView);
        // Frames scroll left to right in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecyclerView.setLayoutManager(layoutManager);
        frameAdapter = new FrameAdapter(SketchActivity.this, frames);
        frameRecyclerView.setAdapter(frameAdapter);
        // Three callbacks drive the strip: add a frame, tap a selected frame to open the
        // copy/delete menu, and select a frame to edit it.
        frameAdapter.setListener(new FrameAdapter.OnFrameClickListener() {
            @Override
            public void onAddClicked(int position) {
                // New frames are refused only when more than 50 already exist, so the list can
                // reach 51: at 50 frames an add succeeds, at 51 the dialog is shown instead.
                if (frames.size() > 50) {
                    new MaterialDialog.Builder(SketchActivity.this)
                            .title("")
                            .content("当前最多可以添加" + frames.size() + "")
                            .positiveText(getResources().getString(R.string.mis_action_done))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(true)
                            .show();
                } else {
                    // With frames present, the new frame's base comes from the most recent frame
                    // that has strokes; the empty branch below just adds a blank frame.
                    if (frames.size() > 0) {
                        // 找到最后一个有路径数据的帧
                        Bitmap shouldMakeBitmap = null;
                        // Walks backwards so the latest frame with strokes wins; for example with
                        // frames [A(3 paths), B(0), C(0)] it stops at A.
                        for (int i = frames.size() - 1; i >= 0; i--) {
                            if (frames.get(i).getPaths().size() > 0) {
                                // 有路径数据
                                shouldMakeBitmap = BitmapFactory.decodeFile(frames.get(i).getPath());
                                break;
                            }
                        }
                        // If no frame has any strokes, the method returns before adding anything,
                        // so the list, selection and title stay unchanged.
                        if (shouldMakeBitmap == null) {
                            return;
                        }
                        // The silhouette of that frame overwrites the shared base file, so every
                        // frame loaded afterwards shows it underneath.
                        Bitmap toHoldBitmap = ImageUtils.makeSilhouette(shouldMakeBitmap);
                        // 将toHoldBitmap保存到savePath文件
                        ImageUtils.saveAsPng(SketchActivity.this, toHoldBitmap, savePath);
                        // Each new frame starts from its own fresh PNG of the blank canvas rather
                        // than from a copy of the previous frame.
                        String newPath = ImageUtils.saveAsPng(SketchActivity.this, canvasBitmap, null).getPath();
                        // 新帧没有笔画：给它一个空的路径列表，pathView把新画的笔画记到这个列表里
                        ArrayList currentPaths = new ArrayList<>();
                        frames.add(new SketchFrame(newPath, currentPaths));
                        // pathView加载新帧（不清空上一帧的路径列表）
                        pathView.restoreFrame(newPath, savePath, currentPaths);
                    } else {
                        // Used when the list is empty, after the last frame was deleted: the new
                        // frame takes a new list copied from pathView's current strokes and is
                        // loaded with the existing base.
                        File newFile = ImageUtils.saveAsPng(SketchActivity.this, canvasBitmap, null);
                        ArrayList currentPaths = new ArrayList<>(pathView.getCrrentFrameUserAllPaths());
                        frames.add(new SketchFrame(newFile.getPath(), currentPaths));
                        pathView.loadFrame(newFile.getPath(), savePath);
                    }
                    // Selection and currentFrameIndex both follow the position the adapter
                    // reported for the add tap, so onFrameSaved writes to the entry at that
                    // position.
                    frameAdapter.replaceFramesAndSelect(frames, position);

                    currentFrameIndex = position + 1;
                    showFrameIndex(currentFrameIndex, frames.size());
                    // Scrolls the strip toward its end so the newly added frame is brought into
                    // view.
                    frameRecyclerView.scrollToPosition(frames.size());
                }
            }

            @Override
            public void onSelectedClicked(View v, int position) {
                // --------------------------------显示pop列表--------------------------------
                int[] locationIntArray = new int[2];
                v.getLocationOnScreen(locationIntArray);
                int itemTopY = locationIntArray[1];

                // Offsets are set again on every tap, before show, and the Y offset depends on the
                // menu's measured width.
                frameActionMenu.setOffsetX(-50);
                frameActionMenu.setOffsetY(-frameActionMenu.getMenuWidth() - 150);
                // A new listener is set for each tap so copy and delete act on the position of the
                // frame that was tapped.
                frameActionMenu.setListener(new FramePopupMenu.OnMenuActionListener() {

                    @Override
                    public void onCopyClicked() {
                        // Same 50-frame limit as adding a frame.
                        if (frames.size() > 50) {
                            new MaterialDialog.Builder(SketchActivity.this)
                                    .title("")
                                    .content("当前最多可以添加" + frames.size() + "")
                                    .positiveText(getResources().getString(R.string.mis_action_done))
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .cancelable(true)
                                    .show();
                        } else {
                            // 复制position这一帧，插入到position之后
                            String oldFramePath = frames.get(position).getPath();
                            File newFile = ImageUtils.saveAsPng(SketchActivity.this, BitmapFactory.decodeFile(oldFramePath), null);
                            String newFramePath = newFile.getPath();
                            // A new ArrayList holds the same stroke objects, so adding or removing
                            // strokes on the copy does not change the original frame's list.
                            ArrayList currentPaths = new ArrayList<>(frames.get(position).getPaths());
                            // The copy is inserted directly after the source; for example copying
                            // position 0 of [A, B] gives [A, A', B].
                            frames.add(position + 1, new SketchFrame(newFramePath, currentPaths));
                            pathView.loadFrameWithPaths(newFramePath, savePath, currentPaths);
                            frameAdapter.replaceFramesAndSelect(frames, position + 1);

                            // The copy sits at list index position + 1, so its 1-based number is
                            // position + 2; copying position 0 shows frame 2.
                            currentFrameIndex = position + 1 + 1;
                            showFrameIndex(currentFrameIndex, frames.size());
                        }
                    }

                    @Override
                    public void onDeleteClicked() {
                        // 首先删除SketchFrame
                        frames.remove(position);
                        // 删除后要选中的位置
                        int adapterPosition;
                        // If the deleted frame was last, select the new last one, otherwise the
                        // frame that moved into its slot: deleting index 2 of three selects 1,
                        // deleting index 1 of three also selects 1. Deleting the only frame gives
                        // -1.
                        if (position == frames.size()) {
                            adapterPosition = position - 1;
                        } else {
                            adapterPosition = position;
                        }
                        frameAdapter.replaceFramesAndSelect(frames, adapterPosition);

                        // currentFrameIndex 从1开始计数
                        currentFrameIndex = frames.size() == 0 ? 0 : position == 0 ? 1 : position == frames.size() ? position : position + 1;
                        // The 1-based number is 0 with no frames left, otherwise it matches
                        // adapterPosition + 1; for example deleting index 2 of three gives 2,
                        // which keeps onFrameSaved writing to the selected entry.
                        showFrameIndex(currentFrameIndex, frames.size());
                        // 如果frames size为0，那么此时应该清空pathview
                        if (frames.size() == 0) {
                            // With no frames left, the view's strokes are cleared and it is
                            // redrawn; the next add goes through the empty-list branch.
                            pathView.clearPaths();
                            pathView.invalidate();
                        } else {
                            int previousFramePathPosition = adapterPosition <=0 ? frames.size() - 1 : adapterPosition - 1;
                            // Loads the newly selected frame's image and stroke list over the
                            // shared base so drawing continues on that frame.
                            pathView.restoreFrame(frames.get(adapterPosition).getPath(), savePath, frames.get(adapterPosition).getPaths());
                        }
                    }
                });
                // Shown anchored to the tapped thumbnail view.
                frameActionMenu.show(v);
            }

            @Override
            public void onFrameSelected(int position) {
                // 显示当前第几帧
                currentFrameIndex = position + 1;
                // The title shows the 1-based number together with the current frame count.
                showFrameIndex(currentFrameIndex, frames.size());
                int previousFramePathPosition = position <=0 ? frames.size() - 1 : position - 1;
                // Switching frames loads that frame's PNG, the shared base and its own stroke list
                // into pathView.
                pathView.restoreFrame(frames.get(position).getPath(), savePath, frames.get(position).getPaths());
            }
        });

        // Starts the view on slot 0 at width 13 before the user touches the seek bar or palette.
        pathView.setPaintWidth(penWidth);
        pathView.setPaintColor(colorIndex);

        // The tool is read back from pathView so icon selection starts in step with the view's
        // default tool.
        currentPenType = pathView.getmCurrentPenType();

        // Created last; it is only used from frame taps, which happen after setup is done.
        frameActionMenu = new FramePopupMenu(this);
    }

    /**
     * The cache is cleared first and the directory is then set to the app cache dir.
     */
    private void initCache() {
        // 清空缓存
        FileUtils.clearCache();
        // 设置缓存路径
        FileUtils.setCacheDirectory(getCacheDir());
    }

    private void setupPathListener() {
        // PathView reports each finished frame through this callback together with a bitmap; only
        // the SketchFrame is stored.
        pathView.setmOneFrameLinster(new PathView.OnFrameSavedListener() {
            @Override
            public void onFrameSaved(SketchFrame finishedFrame, Bitmap bitmap) {
                // Converts the 1-based currentFrameIndex to a list index; 0 (no frames) gives -1
                // and the update is skipped.
                int currentShouldUpdatePaths = currentFrameIndex - 1;
                if (currentShouldUpdatePaths != -1) {
                    // Replaces the whole entry, so the list now holds the SketchFrame the view
                    // supplied for that position.
                    frames.set(currentShouldUpdatePaths, finishedFrame);
                    Log.d(TAG, "sketchModelPathSize = " + finishedFrame.getPaths().size());

                    // The adapter refresh is posted with runOnUiThread so the RecyclerView is only
                    // touched on the main thread, whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            frameAdapter.replaceFrames(frames);
                        }
                    });
                }
            }
        });
        // Starts the title at frame 1 of 1, matching the single frame created in initViews.
        showFrameIndex(1, 1);
    }

    // 选择画笔颜色
    public void penSetColor(View changeColor) {
        // Maps each palette button to a slot: button n sets colorIndex n - 1, highlights overlay n
        // and picks icons from index n - 1 of the icon arrays.
        switch (changeColor.getId()) {
            case R.id.ten_coclor_1:
                colorIndex = 0;
                highlightColor(1);
                // For each tool, the active one takes its selected or empty icon for this slot and
                // the others their default icon, so only the active tool looks highlighted.
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[0] : markPenDefaultIcons[0],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[0] : penDefaultIcons[0],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[0] : crayonDefaultIcons[0],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");

                // Slot 0 sets no color directly; the color is applied only when the dialog calls
                // onColorSelection, and the dialog opens with colorAccent preselected.
                new ColorChooserDialog.Builder(SketchActivity.this, R.string.color_palette)
                        .dynamicButtonColor(false)
                        .customButton(R.string.color_palette)
                        .titleSub(R.string.color_palette)
                        .accentMode(false)
                        .doneButton(R.string.mis_action_done)
                        .cancelButton(R.string.cancel)
                        .backButton(R.string.back_button)
                        .preselect(getResources().getColor(R.color.colorAccent))
                        .show(SketchActivity.this);
                break;
            case R.id.ten_coclor_2:
                // Slots 1 to 9 apply their color at once, with the same index passed to pathView
                // and stored in colorIndex.
                pathView.setPaintColor(1);
                colorIndex = 1;
                highlightColor(2);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[1] : markPenDefaultIcons[1],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[1] : penDefaultIcons[1],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[1] : crayonDefaultIcons[1],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_coclor_3:
                pathView.setPaintColor(2);
                colorIndex = 2;
                highlightColor(3);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[2] : markPenDefaultIcons[2],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[2] : penDefaultIcons[2],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[2] : crayonDefaultIcons[2],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_coclor_4:
                pathView.setPaintColor(3);
                colorIndex = 3;
                highlightColor(4);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[3] : markPenDefaultIcons[3],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[3] : penDefaultIcons[3],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[3] : crayonDefaultIcons[3],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_coclor_5:
                pathView.setPaintColor(4);
                colorIndex = 4;
                highlightColor(5);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[4] : markPenDefaultIcons[4],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[4] : penDefaultIcons[4],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[4] : crayonDefaultIcons[4],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_coclor_6:
                pathView.setPaintColor(5);
                colorIndex = 5;
                highlightColor(6);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[5] : markPenDefaultIcons[5],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[5] : penDefaultIcons[5],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[5] : crayonDefaultIcons[5],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_coclor_7:
                pathView.setPaintColor(6);
                colorIndex = 6;
                highlightColor(7);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[6] : markPenDefaultIcons[6],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[6] : penDefaultIcons[6],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[6] : crayonDefaultIcons[6],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_coclor_8:
                pathView.setPaintColor(7);
                colorIndex = 7;
                highlightColor(8);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[7] : markPenDefaultIcons[7],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[7] : penDefaultIcons[7],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[7] : crayonDefaultIcons[7],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_coclor_9:
                pathView.setPaintColor(8);
                colorIndex = 8;
                highlightColor(9);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[8] : markPenDefaultIcons[8],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[8] : penDefaultIcons[8],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[8] : crayonDefaultIcons[8],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_coclor_10:
                pathView.setPaintColor(9);
                colorIndex = 9;
                highlightColor(10);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[9] : markPenDefaultIcons[9],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[9] : penDefaultIcons[9],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[9] : crayonDefaultIcons[9],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            default:
                break;
        }
    }

    // 选择画笔类型
    public void penSetType(View view) {
        // Tool changes reuse the current colorIndex so the icons of the new tool match the
        // selected color slot.
        switch (view.getId()) {
            case R.id.ten_pen_mark:
                currentPenType = BrushPath.DrawMode.PEN_MARK;
                pathView.setPenType(BrushPath.DrawMode.PEN_MARK);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[colorIndex] : markPenDefaultIcons[colorIndex],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[colorIndex] : penDefaultIcons[colorIndex],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[colorIndex] : crayonDefaultIcons[colorIndex],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_pen_default:
                currentPenType = BrushPath.DrawMode.PEN_DEFAULT;
                pathView.setPenType(BrushPath.DrawMode.PEN_DEFAULT);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[colorIndex] : markPenDefaultIcons[colorIndex],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[colorIndex] : penDefaultIcons[colorIndex],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[colorIndex] : crayonDefaultIcons[colorIndex],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_pen_crayon:
                currentPenType = BrushPath.DrawMode.PEN_CRAYON;
                pathView.setPenType(BrushPath.DrawMode.PEN_CRAYON);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[colorIndex] : markPenDefaultIcons[colorIndex],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[colorIndex] : penDefaultIcons[colorIndex],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[colorIndex] : crayonDefaultIcons[colorIndex],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                break;
            case R.id.ten_eraser:
                currentPenType = BrushPath.DrawMode.ERASER;
                pathView.setPenType(BrushPath.DrawMode.ERASER);
                updatePenIcons(
                        BrushPath.DrawMode.PEN_MARK.equals(currentPenType) ? markPenSelectedIcons[colorIndex] : markPenDefaultIcons[colorIndex],
                        BrushPath.DrawMode.PEN_DEFAULT.equals(currentPenType) ? emptyIcons[colorIndex] : penDefaultIcons[colorIndex],
                        BrushPath.DrawMode.PEN_CRAYON.equals(currentPenType) ? crayonSelectedIcons[colorIndex] : crayonDefaultIcons[colorIndex],
                        BrushPath.DrawMode.ERASER.equals(currentPenType) ? "" : "ten_eraser_default");
                // Only the eraser also switches pathView into its eraser mode after the tool type
                // is set.
                pathView.setEraserMode();
                break;
            default:
                break;
        }
        // 设置画笔粗度
        if (BrushPath.DrawMode.ERASER.equals(currentPenType)) {
            pathView.setPaintWidth(eraserWidth);
        } else {
            pathView.setPaintWidth(penWidth);
            pathView.setPaintColor(colorIndex);
        }
    }

    // 撤销重做
    public void setSketchHistory(View view) {
        // Undo and redo act on pathView's stroke history, not on the frame list.
        switch (view.getId()) {
            case R.id.ten_sketch_previous_frame:
                pathView.undo();
                break;
            case R.id.ten_sketch_next_frame:
                pathView.redo();
                break;
            default:
                break;
        }
    }

    public void ten_navigationAction(View view) {
        // Back asks before closing, like onBackPressed; next exports every frame and opens
        // playback.
        switch (view.getId()) {
            case R.id.ten_back:
                new MaterialDialog.Builder(this)
                        .title("")
                        .content("当前编辑未保存，继续返回将销毁当前操作")
                        .positiveText(getResources().getString(R.string.mis_action_done))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                                SketchActivity.this.finish();
                            }
                        })
                        .negativeText(android.R.string.cancel)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .cancelable(true)
                        .show();
                break;
            case R.id.ten_next:
                // 生成图片保存
                ArrayList<String> trimVideoPath = new ArrayList<>();
                for (int i = 0; i < frames.size(); i++) {
                    File savedFrameFile = ImageUtils.saveAsJpg(SketchActivity.this, BitmapFactory.decodeFile(frames.get(i).getPath()), null);
                    String savedFramePath = savedFrameFile.getPath();
                    trimVideoPath.add(savedFramePath);
                }
                // With no frames the list is empty and playback is not started.
                if (trimVideoPath.size() != 0) {
                    Intent playIntent = new Intent(SketchActivity.this, PicturePlayActivity.class);
                    playIntent.putStringArrayListExtra("TRIM_VIDEO_PATH", trimVideoPath);
                    startActivity(playIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each drawable-name array has ten entries, one per palette slot, and is indexed by
     * colorIndex; the number inside a name does not always equal its slot.
     */
    public static final String[] markPenDefaultIcons  = {
            "markpen_1_default", "markpen_3_default", "markpen_4_default", "markpen_5_default", "markpen_6_default",
            "markpen_7_default", "markpen_8_default", "markpen_2_default", "markpen_9_default", "markpen_10_default"
    };
    public static final String[] penDefaultIcons      = {
            "pen_1_default", "pen_3_default", "pen_4_default", "pen_2_default", "pen_5_default", "pen_6_default",
            "pen_7_default", "pen_8_default", "pen_9_default", "pen_10_default"
    };
    public static final String[] crayonDefaultIcons   = {
            "crayon_10_default", "crayon_2_default", "crayon_3_default", "crayon_4_default", "crayon_5_default",
            "crayon_6_default", "crayon_1_defult", "crayon_7_default", "crayon_8_default", "crayon_9_defult"
    };
    public static final String[] markPenSelectedIcons = {
            "markpen_1_sel", "markpen_3_sel", "markpen_4_sel", "markpen_5_sel", "markpen_6_sel", "markpen_7_sel",
            "markpen_8_sel", "markpen_2_sel", "markpen_9_sel", "markpen_10_sel"
    };
    /**
     * Has the same ten entries as the other arrays, so any colorIndex from 0 to 9 indexes it; used
     * for the plain pen while that pen is active.
     */
    public static final String[] emptyIcons = {
            "", "", "", "", "", "", "", "", "", ""
    };
    /**
     * Selected crayon icons, in the same slot order as crayonDefaultIcons so a slot's default and
     * selected images line up.
     */
    public static final String[] crayonSelectedIcons  = {
            "crayon_10_sel", "crayon_2_sel", "crayon_3_sel", "crayon_4_sel", "crayon_5_sel", "crayon_6_sel",
            "crayon_1_sel", "crayon_7_sel", "crayon_8_sel", "crayon_9_sel"
    };
}
