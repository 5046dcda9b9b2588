/*
 * Runs one HTTP GET on its own thread and hands the outcome to a TaskCallBack4Mm3gGetUser together
 * with the stored AreaInfo. Callers set the URL, the optional buffer size and the callback before
 * start(), because run() reads each of them once. In byte mode the body goes to MessageParserUtil,
 * which checks it and, on "1", saves contacts to the database; otherwise the raw body becomes the
 * result string. A set callback fires once per run, on this worker thread, with null when there is
 * no URL or when any step fails.
 */
package com.dh.m3g.mobilem3g;

import android.content.Context;

import com.dh.m3g.common.AreaInfo;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MessageParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetTask4MobileGetUser extends Thread {
  private AreaInfo mm3gArea;
  private String requestUrl;
  private TaskCallBack4Mm3gGetUser callBack;
  /**
   * Upper bound on bytes read from the body; with the default, anything past 256 KB is left
   * unread.
   */
  private int maxSize = 1024 * 256;
  private boolean isByteData = false;
  /**
   * Only the Context constructor sets this, and byte mode passes it to the database operator.
   */
  private Context mContext;

  public GetTask4MobileGetUser(Context context) {
    mContext = context;
  }

  public GetTask4MobileGetUser() {
    super();
  }

  public AreaInfo getMm3gArea() {
    return mm3gArea;
  }

  public void setMm3gArea(AreaInfo mm3gArea) {
    this.mm3gArea = mm3gArea;
  }

  public void setRequestUrl(String url) {
    requestUrl = url;
  }

  public void setBufferSize(int size) {
    maxSize = size;
  }


  public void setTaskCallBack(TaskCallBack4Mm3gGetUser callBack) {
    this.callBack = callBack;
  }

  public void setTaskCallBack(TaskCallBack4Mm3gGetUser callBack, boolean isByteData) {
    this.callBack = callBack;
    this.isByteData = isByteData;
  }

  // 是否运行
  public boolean isRunning = false;

  public void run() {
    isRunning = true;
    if (requestUrl == null) {
      if (callBack != null) {
        callBack.callBackResult(null, mm3gArea);
      }
    } else {
      HttpURLConnection conn = null;
      InputStream is = null;
      // 只有全部处理成功才回传结果，否则回传 null
      String response = null;
      try {
        URL url = new URL(requestUrl);
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(60 * 1000);
        conn.setRequestMethod("GET");
        conn.connect();

        // Read data from Web Server
        is = conn.getInputStream();
        // Read the stream to a String

        byte[] buf = new byte[maxSize];
        int len = 0;

        while (len < buf.length) {
          // Asks for at most 64 KB per call and never past the buffer end, so a full default 256
          // KB body needs at least four reads.
          int readlen = is.read(buf, len, Math.min(1024 * 64, buf.length - len));
          if (readlen != -1) {
            len += readlen;
          } else {
            break;
          }
        }
        String result;

        if (isByteData) {
          MessageParserUtil parser = new MessageParserUtil();
          result = parser.isGetFriendListOk(buf, len);

          M3GLOG.logD(MainFrameActivity.class.getName(), "getFriendList::r=" + result, "dev");
          if (result.equals("1")) {
            BSDataBaseOperator dbOp = new BSDataBaseOperator(mContext);
            parser.saveContactFromByteArray(dbOp, buf, len);
          }
        } else {
          result = new String(buf, 0, len);
        }
        response = result;

      } catch (MalformedURLException e) {

        e.printStackTrace();

      } catch (IOException e) {

        e.printStackTrace();

      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (is != null) {
          try {
            is.close();
          } catch (Exception ex) {

            ex.printStackTrace();
          }
        }
        if (conn != null) {
          conn.disconnect();
          conn = null;
        }

        // Runs inside finally so the caller hears back once the attempt ends; response stays null
        // if any step above threw.
        if (callBack != null) {
          callBack.callBackResult(response, mm3gArea);
        }
      }

    }
    isRunning = false;
  }

}
