package com.waynejo.androidndkgif;

import android.graphics.Bitmap;

import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for androidndkgif's GifEncoder (native, not served): writes a looping animated GIF through
 * javax.imageio. The encoding type is kept for the callers; the JDK's writer does the same quantising for all.
 */
public class GifEncoder {

    public enum EncodingType {
        ENCODING_TYPE_SIMPLE_FAST,
        ENCODING_TYPE_FAST,
        ENCODING_TYPE_NORMAL_LOW_MEMORY,
        ENCODING_TYPE_STABLE_HIGH_MEMORY
    }

    private int width;
    private int height;
    private ImageWriter writer;
    private ImageOutputStream output;
    private boolean firstFrame = true;

    /**
     * encodingType is ignored in this stub, while androidndkgif uses it to pick which native
     * encoder writes the frames, trading speed against memory.
     */
    public void init(int width, int height, String path, EncodingType encodingType) throws FileNotFoundException {
        this.width = width;
        this.height = height;
        File file = new File(path);
        file.delete();
        try {
            output = ImageIO.createImageOutputStream(file);
        } catch (IOException e) {
            output = null;
        }
        if (output == null) {
            throw new FileNotFoundException(path);
        }
        writer = ImageIO.getImageWritersByFormatName("gif").next();
        writer.setOutput(output);
        try {
            writer.prepareWriteSequence(null);
        } catch (IOException e) {
            throw new FileNotFoundException(path + ": " + e.getMessage());
        }
    }

    /** Adds one frame shown for delayMs milliseconds; the bitmap is drawn at the top left of the init size. */
    public boolean encodeFrame(Bitmap bitmap, int delayMs) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        try {
            IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
            String format = metadata.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
            IIOMetadataNode control = child(root, "GraphicControlExtension");
            control.setAttribute("disposalMethod", "none");
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("transparentColorFlag", "FALSE");
            control.setAttribute("delayTime", String.valueOf(Math.max(1, delayMs / 10)));
            control.setAttribute("transparentColorIndex", "0");
            if (firstFrame) {
                // loop forever
                IIOMetadataNode extension = new IIOMetadataNode("ApplicationExtension");
                extension.setAttribute("applicationID", "NETSCAPE");
                extension.setAttribute("authenticationCode", "2.0");
                extension.setUserObject(new byte[]{1, 0, 0});
                child(root, "ApplicationExtensions").appendChild(extension);
                firstFrame = false;
            }
            metadata.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(image, null, metadata), null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        try {
            writer.endWriteSequence();
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        writer.dispose();
    }

    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeName().equals(name)) {
                return (IIOMetadataNode) node;
            }
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }
}
