/*
 * Wraps an HTML fragment in a paragraph and splits it into an ordered list of display items: image
 * URLs tagged 0 and plain text tagged 1, kept in two parallel lists. parseHtmlString walks the
 * top-level nodes and, for each node, first collects its IMG tags and then its trimmed text;
 * callers read getData and getItemTypes afterwards. The lists are not cleared in this code, so a
 * second call appends to the first call's items.
 */
package com.welvatia.duoxue.activities;

import android.util.Log;

import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.tags.ImageTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;

import com.welvatia.duoxue.util.ViewUtils;

import java.util.ArrayList;

public class HtmlContentParser {
    /**
     * Parallel to data: the type at index i describes the item at index i, 0 for an image URL
     * string and 1 for a text string.
     */
    private ArrayList<Integer> itemTypes = new ArrayList<Integer>();
    private ArrayList<Object>  data      = new ArrayList<Object>();
    private String             htmlString;

    public HtmlContentParser() {
        htmlString = "";
    }

    public String getString() {
        return htmlString;
    }

    public void parseHtmlString(String htmlString) {
        // A null or empty input becomes a fixed placeholder, which then passes the text check and
        // yields one text item.
        if (ViewUtils.isEmpty(htmlString)) {
            htmlString = "暂未录入";
        }
        htmlString = "<p>" + htmlString + "</p>";
        // getString returns this wrapped form, not the raw argument.
        this.htmlString = htmlString;

        Parser parser = new Parser();
        try {
            parser.setResource(htmlString);
            NodeIterator list = parser.elements();
            while (list.hasMoreNodes()) {
                Node nodeone = list.nextNode();
                String text = nodeone.toPlainTextString();

                TagNameFilter filter = new TagNameFilter("IMG");
                try {
                    // The node's HTML is parsed again so IMG tags nested at any depth are found; a
                    // node's images are added before its text, e.g. "<p>hi<img src=a></p>" gives
                    // data [a, "hi"] with types [0, 1].
                    Parser nodeParser = new Parser(nodeone.toHtml());
                    NodeList nodes = nodeParser.extractAllNodesThatMatch(filter);

                    for (int j = 0; j < nodes.size(); j++) {
                        ImageTag image = (ImageTag) nodes.elementAt(j);
                        System.out.println(image.getImageURL());
                        data.add(image.getImageURL());
                        itemTypes.add(0);
                    }
                } catch (ParserException ignored) {
                    // images of this node are skipped, its text is still used
                }

                text = text.trim();
                // Checked again after removing &nbsp;, so a node made only of those entities adds
                // no text item.
                if (!ViewUtils.isEmpty(text)) {
                    text = text.replace("&nbsp;", "");
                }
                if (!ViewUtils.isEmpty(text)) {
                    data.add(text);
                    itemTypes.add(1);
                }
            }
        } catch (ParserException e) {
            // When the outer parse fails, the whole wrapped HTML, tags included, becomes a single
            // text item.
            data.add(htmlString);
            itemTypes.add(1);
            Log.d("YouXue", "CCMM direct use htmlString = " + htmlString);
        }
    }

    public ArrayList<Integer> getItemTypes() {
        return itemTypes;
    }

    public ArrayList<Object> getData() {
        return data;
    }
}
