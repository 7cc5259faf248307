/*
 * Models a material list: an array of categories, each exposing its cate2 name, and an array of
 * materials, each with a path and pixel size.
 */
package com.garteto.doutu.Base;

public class Material {
    Categories[] categories;
    Meterials[] materials;

    public Categories[] getCategories() {
        return categories;
    }

    public Meterials[] getMaterials() {
        return materials;
    }

    public class Categories {
        String cate2;

        public String getCate2() {
            return cate2;
        }
    }

    /**
     * Only path has a getter; width and height are readable only within this package.
     */
    public class Meterials {
        String path;
        int width;
        int height;

        public String getPath() {
            return path;
        }
    }
}
