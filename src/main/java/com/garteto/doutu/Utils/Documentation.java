package com.garteto.doutu.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.regex.Pattern;

/**
 * Plain holder filled by parseHtml; content holds the serialised JSON array string, not HTML.
 */
public class Documentation {

    /**
     * 创建人 String
     */
    private String AuthorUsername;

    /**
     * 版权 String
     */
    private String Copyright;
    /**
     * 内容 String
     */
    private String content;

    public void setAuthorUsername(String authorUsername) {
        AuthorUsername = authorUsername;
    }

    public void setCopyright(String copyright) {
        Copyright = copyright;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public String getAuthorUsername() {
        return AuthorUsername;
    }

    public String getCopyright() {
        return Copyright;
    }

    public String getContent() {
        return content;
    }

    /**
     * Fills the given documentation in place and returns that same object. Exceptions are caught
     * and printed, so after a failure the caller gets back whatever fields were set before it;
     * content is set only if the whole body loop finishes.
     */
    public static Documentation parseHtml(String htmlStr, Documentation documentation,Integer id){
        try {
            Document doc = Jsoup.parse(htmlStr);
            Elements mates = doc.select("META");
            for (Element mate : mates) {
                // The switch compares the NAME value exactly, so only "AUTHOR" in that case sets
                // the author, and a later matching META overwrites an earlier one.
                switch (mate.attr("NAME")) {
                    case "AUTHOR":
                        documentation.setAuthorUsername(mate.attr("CONTENT"));
                        break;
                }
            }
            // 取所有body的直接子元素
            JSONArray jsonArray = new JSONArray();
            // Only direct children of body are visited, so content wrapped in another container
            // such as a div produces no block.
            Elements children = doc.select("body").first().children();
            for (Element element : children) {
                /** H1 */
                if (!StringUtil.isBlank(element.text())&& element.tagName().equalsIgnoreCase("h1")) {
                    JSONObject object = new JSONObject();
                    object.put("type","h1");
                    object.put("data",element.text());
                    jsonArray.put(object);
                }
                /** H2 */
                if (!StringUtil.isBlank(element.text())&& element.tagName().equalsIgnoreCase("h2")) {
                    JSONObject object = new JSONObject();
                    object.put("type","h2");
                    object.put("data",element.text());
                    jsonArray.put(object);
                }
                /** H3 */
                if (!StringUtil.isBlank(element.text())&& element.tagName().equalsIgnoreCase("h3")) {
                    JSONObject object = new JSONObject();
                    object.put("type","h3");
                    object.put("data",element.text());
                    jsonArray.put(object);
                }
                /** 无序列表 */
                if (!StringUtil.isBlank(element.text())&& element.tagName().equalsIgnoreCase("ul")) {
                    // A ul yields {type:"ul", data:[{type:"li", data:...}]}. select("li") matches
                    // all descendants, so items of a nested list appear again as flat entries
                    // after their parent item, whose text already includes them.
                    JSONObject object = new JSONObject();
                    object.put("type","ul");
                    Elements elements = element.select("li");
                    JSONArray liDatas = new JSONArray();
                    for (Element liElement : elements) {
                        JSONObject liObject = new JSONObject();
                        // For an item holding an image, only its first child element is split by
                        // imageParagraph, so text outside that child is not kept. If
                        // imageParagraph returns null, put with a null value leaves the item
                        // without a data key.
                        if (liElement.select("img").size() > 0) {
                            JSONObject jsonObject = new JSONObject();
                            liObject.put("data",imageParagraph(liElement.child(0),jsonObject,id));
                        }else{
                            liObject.put("data",liElement.text());
                        }
                        liObject.put("type","li");
                        liDatas.put(liObject);
                    }
                    object.put("data",liDatas);
                    jsonArray.put(object);
                }
                /** 有序列表 */
                if (!StringUtil.isBlank(element.text())&& element.tagName().equalsIgnoreCase("ol")) {
                    JSONObject object = new JSONObject();
                    object.put("type","ol");
                    System.out.println("startElement:" + element.absUrl("start"));
                    System.out.println("startElementIsNotBlank:" + !StringUtil.isBlank(element.attr("start")));
                    // start is copied as a string; when the ol's only child is itself an ol with
                    // its own start, that inner value overrides the outer one.
                    if (!StringUtil.isBlank(element.attr("start"))) {
                        System.out.println("startNotBlank");
                        object.put("start",element.attr("start"));
                    }
                    if (element.children().size() == 1 && element.child(0).tagName().equalsIgnoreCase("ol") && !StringUtil.isBlank(element.child(0).attr("start"))){
                        object.put("start",element.child(0).attr("start"));
                    }
                    JSONArray liDatas = new JSONArray();
                    Elements elements = element.select("li");

                    // A list with at most one item whose item contains an h1 is emitted as a
                    // single h1 block with the items' text, and continue skips the item loop
                    // below. An ol with text but no li reaches first() with an empty list, which
                    // gives null; the exception is caught in parseHtml and ends the parse without
                    // setting content.
                    if (elements.size() <= 1) {
                        Elements h1Elements = elements.first().getElementsByTag("h1");
                        if (h1Elements != null && h1Elements.size() > 0) {
                            object.put("type","h1");
                            object.put("data",elements.text());
                            jsonArray.put(object);
                            continue;
                        }
                    }

                    // Items are handled as in the ul branch, including the image split via the
                    // item's first child.
                    for (Element liElement : elements) {
                        JSONObject liObject = new JSONObject();
                        if (liElement.select("img").size() > 0) {
                            JSONObject jsonObject = new JSONObject();
                            liObject.put("data",imageParagraph(liElement.child(0),jsonObject,id));
                        }else{
                            liObject.put("data",liElement.text());
                        }
                        liObject.put("type","li");
                        liDatas.put(liObject);
                    }
                    object.put("data",liDatas);
                    jsonArray.put(object);
                }
                /** 段落  */
                if (element.tagName().equalsIgnoreCase("P")){
                    JSONObject object = new JSONObject();
                    if (!StringUtil.isBlank(element.text())) {
                        object.put("type","paragraph");
                        // align is stored even when absent, as an empty string.
                        object.put("align",element.attr("align"));
                        object.put("data",element.text());

                        if ("版权声明".equals(element.text())){
                            object.put("type","copyrightTitle");
                        }
                        if (element.text().trim().startsWith("Copyright")){
                            object.put("type","copyrightNotice");
                            documentation.setCopyright(element.text());
                        }
                        /** 段落内有图片 */
                        if (element.select("img").size() > 0) {
                            // imageParagraph writes onto this same object, so type becomes
                            // imageParagraph and data becomes the split array while align stays.
                            object = imageParagraph(element,object,id);
                        }
                    }else{
                        // A blank-text paragraph becomes an img block for its first image only;
                        // further images in it are dropped. A blank paragraph without images
                        // leaves object empty, which the type check below skips.
                        Element imgElement = element.select("img").first();
                        if (imgElement != null) {
                            object.put("type","img");
                            object.put("src","/upload/" + id + "/" + imgElement.attr("src"));
                            object.put("align",imgElement.attr("align"));
                            object.put("width",imgElement.attr("width"));
                            object.put("height",imgElement.attr("height"));
                            object.put("border",imgElement.attr("border"));
                        }
                    }
                    // Skips a null object and the empty object left by a blank, image-less
                    // paragraph.
                    if (object != null && !object.isNull("type"))
                        jsonArray.put(object);
                }
                /** 表格 */
                if (!StringUtil.isBlank(element.text())& element.tagName().equalsIgnoreCase("TABLE")) {
                    JSONObject object = new JSONObject();
                    // filteringAndParseTableTag returns null for tables without a colgroup, so
                    // those tables produce no block.
                    object = filteringAndParseTableTag(element, object,id);

                    if (object != null)
                    jsonArray.put(object);

                }
                /** 图片 */
                if (element.tagName().equalsIgnoreCase("IMG")) {
                    JSONObject object = new JSONObject();
                    // A bare img child puts its path under data, unlike the paragraph image above,
                    // which uses src and adds size and border fields.
                    object.put("type","img");
                    object.put("data","/upload/" + id + "/" + element.attr("SRC"));
                    jsonArray.put(object);
                }
            }
            // content becomes the serialised array, e.g.
            // [{"type":"h1","data":"Intro"},{"type":"paragraph","align":"","data":"..."}].
            documentation.setContent(jsonArray.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return documentation;
    }

    /**
     * Picks a layout by shape. If the first colgroup has exactly two col, the first row has an
     * image, and the table holds one tr and two td in all, graphicType handles it. Otherwise, when
     * that colgroup does not have two col, there is exactly one colgroup, two tr, two td in all
     * and no img, tableForCodeView handles it. Every other table with a colgroup falls through to
     * wholeTable; with no colgroup the result is null. Exceptions are not caught here and reach
     * parseHtml's catch.
     */
    private static JSONObject filteringAndParseTableTag(Element element, JSONObject object, Integer id) {
        JSONObject object1 = null;
        if (element.select("colgroup").size() > 0) {
            if (element.select("colgroup").first().select("col").size() == 2) {
                Elements elements = element.select("tbody").first().select("tr").first().getElementsByTag("img");
                if (elements != null && elements.size() > 0) {
                    if (element.select("tr").size() == 1) {
                        if (element.select("td").size() == 2) {
                            return graphicType(element, object,id);
                        }
                    }
                }
            }else if (element.select("colgroup").size() == 1){
                if (element.select("tr").size() == 2) {
                    if (element.select("tr").select("td").size() == 2) {
                        if (element.select("img").size() == 0) {
                            return tableForCodeView(element, object);
                        }
                    }
                }
            }
            // The first row's paragraph text, with spaces removed, decides the wholeTable type:
            // containing 原型 or the case-sensitive "prototype" gives "Function", otherwise an empty
            // type. For example "函数 原型" becomes "函数原型" and gives "Function".
            String substring = element.select("tbody").first().select("tr").first().select("p").text().replaceAll(" ", "");
            if (substring.indexOf("原型") == -1 && substring.indexOf("prototype") == -1) {
                object1 =  wholeTable(element, object,"",id);
            }
            else {
                object1 =  wholeTable(element, object,"Function",id);
            }
        }
        return object1;
    }

    /**
     * 图标类型的数据
     */
    public static JSONObject graphicType(Element element, JSONObject object, Integer id) {
        // Builds {data:{tbody:[cell,...]}} from the first row's cells: an image cell gives
        // {img:path} for its first image, any other cell gives {data:[blocks]} from its direct p,
        // ul and ol children. No type is set, so parseHtml stores the block without one. Errors
        // are swallowed and the object is returned as filled so far.
        try {
            JSONArray tbodyArray = new JSONArray();
            // select("td") on the row also matches cells of any table nested inside it.
            for (Element td : element.select("tbody").first().select("tr").first().select("td")) {
                JSONObject tdObject = new JSONObject();
                if (td.getElementsByTag("img").size() > 0) {
                    tdObject.put("img","/upload/" + id + "/" + td.getElementsByTag("img").first().attr("src"));
                }else{
                    Elements tdChildren = td.children();
                    JSONArray jsonArray = new JSONArray();
                    for (Element tdChild : tdChildren){
                        if ("p".equalsIgnoreCase(tdChild.tagName())) {
                            JSONObject tdObject1 = new JSONObject();
                            tdObject1.put("type","paragraph");
                            tdObject1.put("align",tdChild.attr("align"));
                            tdObject1.put("data",tdChild.text());
                            jsonArray.put(tdObject1);
                        }
                        /** ul列表  */
                        if ("ul".equalsIgnoreCase(tdChild.tagName())) {
                            JSONObject tdObject1 = new JSONObject();
                            tdObject1.put("type","ul");
                            JSONArray liDatas = new JSONArray();
                            Elements liElements = tdChild.select("li");
                            for (Element liElement : liElements) {
                                JSONObject liObject = new JSONObject();
                                liObject.put("type","li");
                                liObject.put("data",liElement.text());
                                liDatas.put(liObject);
                            }
                            tdObject1.put("data",liDatas);
                            jsonArray.put(tdObject1);
                        }
                        /** ol列表  */
                        if ("ol".equalsIgnoreCase(tdChild.tagName())) {
                            JSONObject tdObject1 = new JSONObject();
                            tdObject1.put("type","ol");
                            JSONArray liDatas = new JSONArray();
                            Elements liElements = tdChild.select("li");
                            for (Element liElement : liElements) {
                                JSONObject liObject = new JSONObject();
                                liObject.put("type","li");
                                liObject.put("data",liElement.text());
                                liDatas.put(liObject);
                            }
                            tdObject1.put("data",liDatas);
                            jsonArray.put(tdObject1);
                        }
                        // Rewritten on every child pass with the same growing array; a cell with
                        // no element children gets no data key at all.
                        tdObject.put("data",jsonArray);
                    }
                }
                tbodyArray.put(tdObject);
            }
            JSONObject dataObject = new JSONObject();
            dataObject.put("tbody",tbodyArray);
            object.put("data",dataObject);
        }catch (Exception e){

        }
    return object;
}

    /**
     * 整个表格的数据
     */
    private static JSONObject wholeTable(Element element, JSONObject object, String type, Integer id) {
        // Emits {type, data:[[cell,...],...]}, each cell carrying row (rowspan), col (colspan) and
        // width. Only direct tr of the first tbody and direct td of each row are read, so nested
        // tables stay inside their cell. A cell's text is structured blocks when it has a non-p
        // child, split text and image parts when all children are p and one holds an image, and
        // otherwise its plain text.
        try {
            object.put("type",type);
            JSONArray trs = new JSONArray();
            Elements elements = element.select("tbody").first().select(">tr");
            for (Element trElement : elements) {
                Elements tdElements = trElement.select(">td");
                JSONArray tr = new JSONArray();
                for (Element tdElement : tdElements) {
                    JSONObject tdObject = new JSONObject();
                    int colspan, rowspan;
                    // Blank spans default to 1. A non-numeric value such as "2px" makes parseInt
                    // throw, and the catch below returns the object with type set but no data.
                    if (StringUtil.isBlank(tdElement.attr("colspan"))) {
                        colspan = 1;
                    }else{
                        colspan = Integer.parseInt(tdElement.attr("colspan"));
                    }
                    if (StringUtil.isBlank(tdElement.attr("rowspan"))) {
                        rowspan = 1;
                    }else{
                        rowspan = Integer.parseInt(tdElement.attr("rowspan"));
                    }

                    tdObject.put("row",rowspan);
                    tdObject.put("col",colspan);
                    tdObject.put("width",tdElement.attr("width"));
                    // A cell with any non-p child takes this branch, but only p, table, ul and ol
                    // children produce blocks; a div child, for example, adds nothing.
                    if (tdElement.children() != null && tdElement.children().size() > tdElement.select(">p").size()) {
                        Elements tdElementChildren = tdElement.children();
                        JSONArray objects = new JSONArray();
                        for (Element tdElementChild : tdElementChildren) {
                            if ("p".equalsIgnoreCase(tdElementChild.tagName())) {
                                JSONObject tdObject1 = new JSONObject();
                                tdObject1.put("type","paragraph");
                                tdObject1.put("align",tdElementChild.attr("align"));
                                tdObject1.put("data",tdElementChild.text());
                                objects.put(tdObject1);
                            }
                            if ("table".equalsIgnoreCase(tdElementChild.tagName())) {
                                JSONObject tdObject1 = new JSONObject();
                                tdObject1.put("type","table");
                                // normalTable flattens the nested table's cells to text.
                                tdObject1.put("data",normalTable(tdElementChild));
                                objects.put(tdObject1);
                            }

                            /** ul列表  */
                            if ("ul".equalsIgnoreCase(tdElementChild.tagName())) {
                                JSONObject tdObject1 = new JSONObject();
                                tdObject1.put("type","ul");
                                JSONArray liDatas = new JSONArray();
                                Elements liElements = tdElementChild.select("li");
                                for (Element liElement : liElements) {
                                    JSONObject liObject = new JSONObject();
                                    liObject.put("type","li");
                                    liObject.put("data",liElement.text());
                                    liDatas.put(liObject);
                                }
                                tdObject1.put("data",liDatas);
                                objects.put(tdObject1);
                            }

                            System.out.println("tableOl" + "ol".equalsIgnoreCase(tdElementChild.tagName()));
                            /** ol列表  */
                            if ("ol".equalsIgnoreCase(tdElementChild.tagName())) {
                                JSONObject tdObject1 = new JSONObject();
                                tdObject1.put("type","ol");
                                System.out.println("start:" + tdElementChild.attr("start"));
                                if (!StringUtil.isBlank(tdElementChild.attr("start"))) {
                                    tdObject1.put("start",tdElementChild.attr("start"));
                                }
                                if (tdElementChild.children().size() == 1 && tdElementChild.child(0).tagName().equalsIgnoreCase("ol") && !StringUtil.isBlank(tdElementChild.child(0).attr("start"))){
                                    tdObject1.put("start",tdElementChild.child(0).attr("start"));
                                }
                                System.out.println("type:" + tdElementChild.attr("type"));
                                // oltype carries the list's type attribute (such as "a" or "I")
                                // only when present.
                                if (!StringUtil.isBlank(tdElementChild.attr("type"))) {
                                    tdObject1.put("oltype",tdElementChild.attr("type"));
                                }
                                JSONArray liDatas = new JSONArray();
                                Elements liElements = tdElementChild.select("li");
                                for (Element liElement : liElements) {
                                    JSONObject liObject = new JSONObject();
                                    liObject.put("type","li");
                                    liObject.put("data",liElement.text());
                                    liDatas.put(liObject);
                                }
                                tdObject1.put("data",liDatas);
                                objects.put(tdObject1);
                            }
                            // Rewritten after each child with the same growing array, so the final
                            // value holds all blocks.
                            tdObject.put("text",objects);
                        }
                    }else if (tdElement.children().select("img").size() > 0) {
                        Elements tdElementChildren = tdElement.children();
                        JSONArray objects = new JSONArray();
                        for (Element tdElementChild : tdElementChildren){
                            // For a child whose own children include an image, its inner HTML is
                            // cut at each image's serialised HTML into paragraph and img blocks,
                            // and the whole split is added as one nested array. Example with id 7:
                            // <p>a<img src="x.png">b</p> gives
                            // [{paragraph,"a"},{img,src:"/upload/7/x.png",...},{paragraph,"b"}].
                            if (tdElementChild.children().select("img").size() > 0) {
                                JSONArray jsonImageParagraph = new JSONArray();
                                String paragraph = tdElementChild.html();      //获取段落原始数据
                                Elements imgElements = tdElementChild.select("img");
                                int i = 0;
                                for (Element imgElement: imgElements) {
                                    JSONObject imgObject = new JSONObject();
                                    JSONObject textObject = new JSONObject();
                                    //把段落按图片分离
                                    String[] parts = paragraph.split(Pattern.quote(imgElement.toString()),2);
                                    String firstHalf = parts[0];      // 文本段落

                                    textObject.put("type","paragraph");
                                    textObject.put("data",firstHalf);

                                    imgObject.put("type","img");
                                    imgObject.put("src","/upload/" + id + "/" + imgElement.attr("src"));
                                    imgObject.put("align",imgElement.attr("align"));
                                    imgObject.put("width",imgElement.attr("width"));
                                    imgObject.put("height",imgElement.attr("height"));
                                    imgObject.put("border",imgElement.attr("border"));
                                    i++;
                                    if (parts.length > 1)
                                        paragraph = parts[1];
                                    jsonImageParagraph.put(textObject);
                                    jsonImageParagraph.put(imgObject);
                                    //判断是否多图片，全部分离
                                    if (imgElements.size() == i && parts.length > 1 && !StringUtil.isBlank(parts[1])){
                                        JSONObject textObject2 = new JSONObject();
                                        textObject2.put("type","paragraph");
                                        textObject2.put("data",parts[1]);
                                        jsonImageParagraph.put(textObject2);
                                    }
                                }
                                objects.put(jsonImageParagraph);
                            }
                            // Paragraphs with no child elements become plain paragraph blocks; a
                            // paragraph with inline tags but no image, e.g. <p><b>x</b></p>, adds
                            // nothing in this branch.
                            if ("p".equalsIgnoreCase(tdElementChild.tagName()) && tdElementChild.children().size() == 0) {
                                JSONObject tdObject1 = new JSONObject();
                                tdObject1.put("type","paragraph");
                                tdObject1.put("align",tdElementChild.attr("align"));
                                tdObject1.put("data",tdElementChild.text());
                                objects.put(tdObject1);
                            }
                                tdObject.put("text",objects);
                        }
                        }else{
                        // Here text is a plain string, whereas the two branches above store an
                        // array.
                        tdObject.put("text",tdElement.text());
                    }
                    tr.put(tdObject);
                }
                trs.put(tr);
            }
            object.put("data",trs);
        }catch (Exception e){
            e.printStackTrace();
        }
    return object;
}

    /**
     * Returns [[{text,row,col,width},...],...] with each cell's text flattened and blank spans
     * defaulting to 1. Unlike wholeTable it selects all descendant tr and td, so rows of a table
     * nested in this one are listed too and their text also appears in the enclosing cell. A parse
     * error keeps the rows built so far.
     */
    public static JSONArray normalTable(Element element) {
        JSONArray trs = new JSONArray();
        try {
            Elements elements = element.select("tr");
            for (Element trElement : elements) {
                Elements tdElements = trElement.select("td");
                JSONArray tr = new JSONArray();
                for (Element tdElement : tdElements) {
                    JSONObject tdObject = new JSONObject();
                    int colspan, rowspan;
                    if (StringUtil.isBlank(tdElement.attr("colspan"))) {
                        colspan = 1;
                    }else{
                        colspan = Integer.parseInt(tdElement.attr("colspan"));
                    }

                    if (StringUtil.isBlank(tdElement.attr("rowspan"))) {
                        rowspan = 1;
                    }else{
                        rowspan = Integer.parseInt(tdElement.attr("rowspan"));
                    }
                    tdObject.put("text",tdElement.text());
                    tdObject.put("row",rowspan);
                    tdObject.put("col",colspan);
                    tdObject.put("width",tdElement.attr("width"));
                    tr.put(tdObject);
                }
                trs.put(tr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return trs;
    }

    //代码展示的表格数据
    public static JSONObject tableForCodeView(Element element, JSONObject object) {
        try {
            object.put("type","CodeView");
            object.put("title", element.select("tr").first().text());
            Elements elements = element.select("tr").get(1).getElementsByTag("p");
            StringBuffer buffer = new StringBuffer("");
            for (Element pElement: elements) {
                buffer.append(pElement.text()).append("\n ");
            }
            object.put("data", buffer.toString());
        }catch (Exception e){

        }
    return object;
}

    /**
     * Splits an element's inner HTML around each descendant image into alternating paragraph and
     * img blocks, then sets type imageParagraph and data to that array on the given object and
     * returns it. Returns null when the inner HTML is blank. Text parts are raw HTML fragments, so
     * inline tags such as <b> remain in them. Exceptions are swallowed, leaving the object as
     * filled so far.
     */
    public static JSONObject imageParagraph(Element element,JSONObject object, Integer id) {
        try {
            if (StringUtil.isBlank(element.html())) {
                object = null;
            }else{
                JSONArray jsonImageParagraph = new JSONArray();
                String paragraph = element.html();      //获取段落原始数据
                object.put("type","imageParagraph");
                Elements imgElements = element.select("img");
                int i = 0;
                for (Element imgElement: imgElements) {
                    JSONObject imgObject = new JSONObject();
                    JSONObject textObject = new JSONObject();
                    //把段落按图片分离
                    String[] parts = paragraph.split(Pattern.quote(imgElement.toString()),2);
                    String firstHalf = parts[0];      // 文本段落

                    textObject.put("type","paragraph");
                    textObject.put("data",firstHalf);

                    imgObject.put("type","img");
                    imgObject.put("src","/upload/" + id + "/" + imgElement.attr("src"));
                    imgObject.put("align",imgElement.attr("align"));
                    imgObject.put("width",imgElement.attr("width"));
                    imgObject.put("height",imgElement.attr("height"));
                    imgObject.put("border",imgElement.attr("border"));
                    i++;
                    if (parts.length > 1)
                        paragraph = parts[1];
                    jsonImageParagraph.put(textObject);
                    jsonImageParagraph.put(imgObject);
                    //判断是否多图片，全部分离
                    if (imgElements.size() == i && parts.length > 1 && !StringUtil.isBlank(parts[1])){
                        JSONObject textObject2 = new JSONObject();
                        textObject2.put("type","paragraph");
                        textObject2.put("data",parts[1]);
                        jsonImageParagraph.put(textObject2);
                    }
                }
                object.put("data",jsonImageParagraph);
            }
        }catch (Exception e){

        }
    return object;
}
}
