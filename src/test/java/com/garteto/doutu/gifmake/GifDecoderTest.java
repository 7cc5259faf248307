package com.garteto.doutu.gifmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifDecoderTest {

    /** 2x2, two frames: red for 200 ms, then blue for 300 ms. */
    public static byte[] twoFrameGif() {
        byte[] bytes = new BigInteger("47494638396102000200810000ff00000000ff000000ffffff21f90400140000002c00000000"
                + "02000200000204044110050021f904001e0000002c00000000020002000002040cc33005003b", 16).toByteArray();
        return Arrays.copyOfRange(bytes, bytes.length - 76, bytes.length);
    }

    @Test
    public void readsEveryFrameWithItsDelay() {
        GifDecoder decoder = new GifDecoder();
        assertEquals(0, decoder.read(new ByteArrayInputStream(twoFrameGif())));
        GifDecoder.GifFrame[] frames = decoder.getFrames();
        assertEquals(2, frames.length);
        assertEquals(200, frames[0].delay);
        assertEquals(300, frames[1].delay);
        assertEquals(Color.RED, frames[0].image.getPixel(1, 1));
        assertEquals(Color.BLUE, frames[1].image.getPixel(0, 0));
    }

    @Test
    public void notAGifFails() {
        GifDecoder decoder = new GifDecoder();
        assertNotEquals(0, decoder.read(new ByteArrayInputStream("not a gif".getBytes())));
        assertEquals(0, decoder.getFrames().length);
    }
}
