/*
 * Groups the images of one directory, built by ImageSelectorActivity while scanning and shown in
 * its folder list.
 */
package com.garteto.doutu.image_selector.multi_image_selector.bean;

import java.util.List;

/**
 * A folder of images: its name, path, cover (the newest image) and images.
 */
public class Folder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;
}
