/*
 * Gathers the app's shared string constants: key names whose values match their identifiers,
 * remote addresses for material lists, and directory fragments for saved pictures. Every field is
 * a static final String, so each value is a compile-time constant read by name.
 */
package com.garteto.doutu.Base;

public class Constant {

    public static final String kToSharedIndex = "ToSharedIndex";
    public static final String kSelectorMaterialPath = "SelectorMaterialPath";
    public static final String kGeneratorDoutuPath = "GeneratorDoutuPath";

    public static final String kFaceMaterials = "FaceMaterials";
    public static final String kBodyMaterials = "BodyMaterials";
    public static final String kVipMaterials = "VipMaterials";

    /**
     * The category value is appended unencoded after cate1=, so the face and body addresses differ
     * only in that query value.
     */
    public final static String kFaceImageJsonUrl = "https://www.doutula.com/maker/material?cate1=" + "脸部";
    public final static String kBodyImageJsonUrl = "https://www.doutula.com/maker/material?cate1=" + "身体";
    public final static String kVipImageJsonUrl = "https://materials.example/mall/master/doutu/vip/vip";
    public static final String kGifImageJsonUrl = "https://materials.example/mall/master/doutu/normal/gif";

    public static final String kEditorTextResult = "EditorTextResult";
    public static final String kEditorImageListType = "EditorImageListType";

    public static final String kPreviewDoutus = "PreviewDoutus";

    public static final String kKoutuSourcePath = "KoutuSourcePath";

    public static final String kOnResultNewFace = "OnResultNewFace";

    public static final String kSearchKeyWord = "SearchKeyWord";

    // 修改文字内容
    public static final String kModifyTextContent = "ModifyTextContent";

    /**
     * These fragments start and end with a slash so they can be joined to a root directory and a
     * file name without adding separators; the Temp fragment nests under the middle one.
     */
    public static final String kSavePictureCachePath = "/Doutu/";
    public static final String kSavePictureMiddlePath = "/DoutuImages/";
    public static final String kSavePictureMiddleTmepPath = "/DoutuImages/Temp/";


    public static final String kDoutuCollection = "DoutuCollection";
    public static final String kDoutuTitle = "DoutuTitle";
}
