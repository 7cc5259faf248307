/*
 * Builds a meme on a FrameLayout canvas from three stacked views: the material image, an optional
 * face bitmap and a caption. The material comes first from the intent path and then from taps in
 * the tool body picker, and both go through showMaterial. The text and face buttons start other
 * activities for a result, and onActivityResult chains the photo pick into face extraction before
 * the face reaches faceImage. saveAction draws the canvas, exactly as it is laid out on screen,
 * into a bitmap and writes it to a file.
 */
package com.garteto.doutu.Activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.coolapps.doutu.R;
import com.garteto.doutu.Base.Constant;
import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.Utils.SDFileHelper;
import com.garteto.doutu.Views.GeneratorToolBodyView;

import java.util.List;

/**
 * Meme generator: the picked material ("SelectorMaterialPath") with a caption and an optional face
 * made from a photo; other materials come from the picker below. Save writes the composed image.
 */
public class GeneratorContextActivity extends BaseActivity {

    /**
     * These request codes tell onActivityResult which of the three started activities is
     * answering.
     */
    private static final int REQUEST_TEXT = 1;
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_FACE = 3;

    private FrameLayout canvasLayout;
    private ImageView materialImage;
    private ImageView faceImage;
    private TextView captionText;
    private GeneratorToolBodyView toolBodyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generator_context_layout);
        canvasLayout = (FrameLayout) findViewById(R.id.generator_context_canvas);
        materialImage = (ImageView) findViewById(R.id.generator_context_material);
        faceImage = (ImageView) findViewById(R.id.generator_context_face);
        captionText = (TextView) findViewById(R.id.generator_context_caption);
        toolBodyView = (GeneratorToolBodyView) findViewById(R.id.generator_context_tool_body_view);

        showMaterial(getIntent().getStringExtra(Constant.kSelectorMaterialPath));
        // The list the material came from is offered again in the picker.
        List<ImageModel> faceMaterials = (List<ImageModel>) getIntent().getSerializableExtra(Constant.kFaceMaterials);
        if (faceMaterials != null) {
            toolBodyView.setFaceMaterials(faceMaterials);
            // The adapter is notified after the list is set, so the picker shows the new items.
            toolBodyView.getmBodyAdapter().notifyDataSetChanged();
        }
        toolBodyView.setListener(new GeneratorToolBodyView.GeneratorToolBodyViewListener() {
            @Override
            public void onClickItem(String url) {
                showMaterial(url);
            }
        });
    }

    /**
     * Server paths come as "//host/..." and get "https:" in front; URLs and local files load as
     * given.
     */
    private void showMaterial(String path) {
        if (path == null) {
            return;
        }
        if (path.startsWith("//")) {
            path = "https:" + path;
        }
        Glide.with(this).load(path).into(materialImage);
    }

    public void textAction(View view) {
        Intent intent = new Intent(this, SimpleEditActivity.class);
        // The current caption is passed to the editor, so the user edits it instead of starting
        // from empty.
        intent.putExtra(Constant.kModifyTextContent, captionText.getText().toString());
        startActivityForResult(intent, REQUEST_TEXT);
    }

    public void faceAction(View view) {
        // Lets the user pick any image; its content URI comes back under REQUEST_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    public void saveAction(View view) {
        // The bitmap has the canvas's pixel size, so the saved image keeps the on-screen
        // resolution. This needs the layout to have been measured already.
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        // the prompt is no part of the meme
        CharSequence hint = captionText.getHint();
        captionText.setHint(null);
        canvasLayout.draw(new Canvas(bitmap));
        // The hint is put back right after drawing, so an empty caption still prompts the user on
        // screen.
        captionText.setHint(hint);
        // A null path counts as a failure and is reported; otherwise the toast names the saved
        // file.
        String path = SDFileHelper.saveBitmap(this, bitmap);
        showToast(path == null ? "保存失败" : "已保存到 " + path, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activity, or a result with no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_TEXT) {
            captionText.setText(data.getStringExtra(Constant.kEditorTextResult));
        } else if (requestCode == REQUEST_PHOTO && data.getData() != null) {
            Intent intent = new Intent(this, FacialExtractionActivity.class);
            intent.putExtra(Constant.kKoutuSourcePath, data.getData().toString());
            startActivityForResult(intent, REQUEST_FACE);
        } else if (requestCode == REQUEST_FACE) {
            // The face arrives as encoded image bytes. The face view is made visible only when
            // such bytes arrive.
            byte[] png = data.getByteArrayExtra(Constant.kOnResultNewFace);
            if (png != null) {
                faceImage.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
                faceImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
