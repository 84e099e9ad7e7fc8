/*
 * Finds "mmiap.xml" through the class loader of the given context's class, reads it into one
 * string and takes the text of its channel element with an XmlPullParser. Returns null when the
 * resource is missing, reading fails or no channel tag appears.
 */
package com.brivira.tgcar3d2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ChannelReader
{

	public static String readChannelName(Context context){
		ClassLoader cl = context.getClass().getClassLoader();
		InputStream is= cl.getResourceAsStream("mmiap.xml");
		String channel = null;
		if(is != null) {
			StringBuilder builder = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
				while(reader.ready()) {
					// readLine strips line breaks, so the lines are joined end to end.
					builder.append(reader.readLine());
				}
				reader.close();
			} catch(IOException e) {
				return null;
			}
			// Parse errors are swallowed, and the method then returns whatever channel text was
			// found before the error, or null.
			try {  
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				ByteArrayInputStream bis = new ByteArrayInputStream(builder.toString().getBytes());
				parser.setInput(bis, "utf-8");
				// 获得事件类型  
				int eventType = parser.getEventType();  
				while(eventType!=XmlPullParser.END_DOCUMENT){  
					switch(eventType){  
					case XmlPullParser.START_DOCUMENT:  
						break;  
						//开始元素事件  
					case XmlPullParser.START_TAG:  
						// The loop keeps scanning after a match, so if there are several channel
						// tags the last one wins.
						if("channel".equals(parser.getName())){
							channel = parser.nextText();
						}
						break;  
					case XmlPullParser.END_TAG:  
						break;  
					}  
					// 获得下一个事件类型  
					eventType = parser.next();  
				}
			} catch (Exception e) {
			}  
		}
		return channel;
	}

}
