/*
 * Checks Documentation.parseHtml on a small HTML page: the AUTHOR meta tag must become the author
 * username, and the body headings must show up in the content string as JSON objects with type and
 * data fields.
 */
package com.garteto.doutu.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentationTest {

    @Test
    public void parseHtmlFillsAuthorAndContent() {
        String html = "<html><head><META NAME=\"AUTHOR\" CONTENT=\"Li\"></head>"
                + "<body><h1>Title</h1><h2>Sub</h2><ol><li><h1>Numbered</h1></li></ol></body></html>";
        Documentation doc = Documentation.parseHtml(html, new Documentation(), 1);
        assertEquals("Li", doc.getAuthorUsername());
        // The content is also passed as the assertion message, so a failure prints the whole JSON.
        assertTrue(doc.getContent(), doc.getContent().contains("\"type\":\"h1\""));
        // a heading in a one-item numbered list stays a heading with its text
        assertTrue(doc.getContent(), doc.getContent().contains("{\"type\":\"h1\",\"data\":\"Numbered\"}"));
    }
}
