/*
 * Runs GeneratorContextActivity end to end against StandInServer with native graphics. Two face
 * images from the extracted assets become the starting material and the face list. The test saves
 * before any caption to check the blank strip, then sets the caption through SimpleEditActivity's
 * result. It replaces the face through the photo picker and FacialExtractionActivity, waits for
 * the picker tabs to load categories from the server, and finally taps another material in the
 * body grid. Each result is fed back with receiveResult, so the order in which activities are
 * started and consumed matters.
 */
package com.garteto.doutu.Activitys;

import static com.garteto.doutu.Fragment.MakeTabTest.await;
import static com.garteto.doutu.Fragment.MakeTabTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteto.doutu.Models.ImageModel;
import com.garteto.doutu.R;
import com.garteto.doutu.Views.GeneratorToolBodyView;
import com.garteto.doutu.utils.ExtractUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import standin.StandInServer;

/** The meme generator: a caption from the text editor, a face from a photo, another material from the picker, save. */
@RunWith(RobolectricTestRunner.class)
public class GeneratorContextActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved image needs real drawing
    public void captionFacePickerAndSave() throws Exception {
        // The picker tabs fetch their categories from this server, so it must be running before
        // the activity is built.
        StandInServer.start();
        String set = ExtractUtils.getExtractedPath(RuntimeEnvironment.getApplication(), "extracted/脸部") + "/卡通脸/";
        ArrayList<ImageModel> faces = new ArrayList<>();
        for (String name : new String[]{"1.png", "2.png"}) {
            ImageModel model = new ImageModel();
            model.setPath(set + name);
            // Path and image_url name the same local file, so the material loads whichever field
            // is read.
            model.setImage_url(set + name);
            faces.add(model);
        }
        Intent start = new Intent().putExtra("SelectorMaterialPath", set + "1.png").putExtra("FaceMaterials", faces);
        final GeneratorContextActivity activity = Robolectric.buildActivity(GeneratorContextActivity.class, start).setup().get();
        final ImageView material = activity.findViewById(R.id.generator_context_material);
        // The material loads asynchronously; saving before it shows would write an image without
        // it.
        await(() -> material.getDrawable() != null);
        ShadowActivity shadow = shadowOf(activity);

        // saved with no caption: the strip under the material is blank, the prompt is not drawn
        activity.findViewById(R.id.generator_context_save).performClick();
        // The save must complete during the click itself, because the listing right after it must
        // already hold exactly one file.
        File[] saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "dskqxt/pic").listFiles();
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // Rows from 200/240 of the height down form the caption strip; for a 240-pixel image that
        // is rows 201 to 239, and every pixel there must be plain white.
        for (int y = image.getHeight() * 200 / 240 + 1; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                assertEquals(Color.WHITE, image.getPixel(x, y));
            }
        }

        TextView caption = activity.findViewById(R.id.generator_context_caption);
        caption.performClick();
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(SimpleEditActivity.class.getName(), edit.getComponent().getClassName());
        // With no caption yet, the editor opens on an empty string rather than on the prompt text.
        assertEquals("", edit.getStringExtra("ModifyTextContent"));
        shadow.receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("EditorTextResult", "就这?"));
        assertEquals("就这?", caption.getText().toString());

        activity.findViewById(R.id.generator_context_face_button).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked photo returns as a file URI, and the activity forwards that URI as a string
        // to the extraction screen.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(set + "2.png"))));
        Intent extract = shadow.getNextStartedActivity();
        assertEquals(FacialExtractionActivity.class.getName(), extract.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(set + "2.png")).toString(), extract.getStringExtra("KoutuSourcePath"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Any decodable PNG works as the returned face, and 8×8 keeps the byte array small.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadow.receiveResult(extract, Activity.RESULT_OK, new Intent().putExtra("OnResultNewFace", png.toByteArray()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.generator_context_face).getVisibility());

        // the first picker tab shows its own category from the maker server, as does the third when picked
        RecyclerView first = activity.findViewById(R.id.generator_tool_face_view_recycler_view);
        // Two items means the first tab's category has arrived from the server.
        await(() -> first.getAdapter().getItemCount() == 2);
        ((TabLayout) activity.findViewById(R.id.generator_tool_face_view_tab_layout_indicator)).getTabAt(2).select();
        RecyclerView third = activity.findViewById(R.id.generator_tool_vip_view_recycler_view);
        await(() -> third.getAdapter().getItemCount() == 2);
        // The third tab's first material must come from the server's body category, not from the
        // local face set.
        assertTrue(((GeneratorToolBodyView) activity.findViewById(R.id.generator_context_tool_body_view)).getVipMaterials().get(0).getPath().contains("/body/猫脸/"));

        // the picker's second grid holds the list the material came from; a tap shows that material
        RecyclerView grid = laidOut((RecyclerView) activity.findViewById(R.id.generator_tool_body_view_recycler_view));
        assertEquals(2, grid.getAdapter().getItemCount());
        // The drawable is kept so it can be compared by identity; the wait below ends only when a
        // different object is shown.
        final Drawable before = material.getDrawable();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> material.getDrawable() != before && material.getDrawable() != null);
        assertNotSame(before, material.getDrawable());
    }
}
