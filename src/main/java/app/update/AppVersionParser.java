/*
 * Parses an update XML stream into an AppVersion by reading the app_version attribute of the first
 * item element.
 */
package app.update;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

import util.Logger;
import util.StringUtils;

import net.StreamParser;

public class AppVersionParser implements StreamParser<AppVersion> {

    @Override
    public AppVersion parse(InputStream inputStream, String encoding) {
        AppVersion appVersion = new AppVersion();
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // The stream is always decoded as UTF-8, and the encoding argument isn't used.
            xmlPullParser.setInput(inputStream,"UTF-8"); //为Pull解析器设置要解析的XML数据
            int event = xmlPullParser.getEventType(); //获取事件类型
            while (event != XmlPullParser.END_DOCUMENT){
                switch (event){
                    case XmlPullParser.START_TAG:
                        // Parsing stops at the first item element. The attribute is parsed with 0
                        // as the fallback argument.
                        if ("item".equals(xmlPullParser.getName())){
                            appVersion.setVersion(StringUtils.parseInt(xmlPullParser.getAttributeValue(null,"app_version"), 0));
                            return appVersion;
                        }
                }
                event = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Errors are only logged. The caller still gets an AppVersion, whose version stays 0.
            Logger.error("LockerLog", "APP更新版本号-解析报错: ");
        }
        return appVersion;
    }
}
