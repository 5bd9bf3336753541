/*
 * A TagHandler for Html.fromHtml that applies an absolute text size to one custom tag name. On the
 * opening tag it records the output offset and reads the size attribute by reflection into the
 * parser's private fields. On the closing tag it converts "sp" values with scaledDensity, or
 * treats the value as px, and spans the text in between. The start and size are kept as fields
 * between the two calls.
 */
package com.zentevex.october.util;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

import java.lang.reflect.Field;

/**
 * Html.fromHtml 的自定义标签：把 &lt;tagName size='10sp'&gt;...&lt;/tagName&gt; 中的文字设为指定字号（sp 或 px）。
 */
public class HtmlTagHandler implements Html.TagHandler {
	private final String tagName;
	private final Context context;
	/**
	 * Only one pending start and size are kept, so a nested tag with the same name overwrites the
	 * outer one's values.
	 */
	private int startIndex;
	private String size;

	public HtmlTagHandler(String tagName, Context context) {
		this.tagName = tagName;
		this.context = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (!tag.equalsIgnoreCase(tagName)) {
			return;
		}
		if (opening) {
			startIndex = output.length();
			size = getAttribute(xmlReader, "size");
		} else if (size != null) {
			int px;
			if (size.endsWith("sp")) {
				float sp = Float.parseFloat(size.substring(0, size.length() - 2));
				// E.g. "10sp" with scaledDensity 3 gives 30.5, truncated to 30 px.
				px = (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
			} else {
				// Any value not ending in "sp" has "px" stripped and must then be a plain integer,
				// or parseInt throws.
				px = Integer.parseInt(size.replace("px", ""));
			}
			output.setSpan(new AbsoluteSizeSpan(px), startIndex, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * TagHandler 拿不到标签属性，只能从解析器当前元素里取。
	 */
	private static String getAttribute(XMLReader xmlReader, String name) {
		try {
			// These field names belong to the parser implementation Html uses internally, and if
			// any lookup fails the exception is logged and null is returned.
			Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
			elementField.setAccessible(true);
			Object element = elementField.get(xmlReader);
			Field attsField = element.getClass().getDeclaredField("theAtts");
			attsField.setAccessible(true);
			Object atts = attsField.get(element);
			Field dataField = atts.getClass().getDeclaredField("data");
			dataField.setAccessible(true);
			String[] data = (String[]) dataField.get(atts);
			Field lengthField = atts.getClass().getDeclaredField("length");
			lengthField.setAccessible(true);
			int len = (Integer) lengthField.get(atts);
			for (int i = 0; i < len; i++) {
				// Attributes are stored in groups of five strings; slot 1 is compared with the
				// name and slot 4 is returned as the value.
				if (name.equals(data[i * 5 + 1])) {
					return data[i * 5 + 4];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
