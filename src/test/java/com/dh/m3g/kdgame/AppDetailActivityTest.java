package com.dh.m3g.kdgame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caltanex.download.sdk.DownloadService;
import com.dh.m3g.bamboo.ActivityDigBamboo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.adpter.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mobile game's page, as the dig page's install task opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppDetailActivityTest {

    /** The dig page's other tests take its first task for theirs. */
    @After
    public void dropTheTask() throws Exception {
        StandIn.put("bamboo_task", null);
    }

    @Test
    public void theInstallTaskOpensTheGamesPage() throws Exception {
        StandIn.signIn("installer");
        KDUserManager.user = new User();
        KDUserManager.user.setNick("installer");
        UserInfoPreference.setIsLogin(RuntimeEnvironment.getApplication(), true);
        StandIn.put("bamboo_task", "{\"id\":\"T022\",\"name\":\"下载手游\",\"tip\":\"\",\"info\":\"安装手游\",\"gold\":20,"
                + "\"icon\":\"\",\"pkg\":\"com.es.mengmobile\",\"op\":3,\"type\":\"新手任务\",\"du\":\"\"}");
        StandIn.put("mma3g_app", new JSONObject().put("name", "掌上三国").put("type", "策略").put("size", "88").put("des", "")
                .put("icon", "").put("flag", "0").put("info", "随时出征").put("count", "0").put("pkg", "com.es.mengmobile")
                .put("downloadurl", "http://dl.example/mma3g.apk").put("imageurl", new JSONArray()).toString());
        ActivityDigBamboo dig = Robolectric.buildActivity(ActivityDigBamboo.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityDigBamboo.class)).setup().get();
        ExpandableListView list = dig.findViewById(R.id.dig_bamboo_listview);
        // The list fills only after the task answer arrives, so the test waits for at least one
        // group.
        StandIn.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);

        installTask(list).findViewById(R.id.item_todo).performClick();
        Intent open = shadowOf(dig).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), open.getComponent().getClassName());
        // The page binds the download service, which runs in the app's own process.
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, DownloadService.class);
        // Registers the binder of a created DownloadService for this intent, so a bind with an
        // equal intent from the page receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new android.content.ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class, bind).create().get().onBind(bind));
        AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, open).setup().get();
        TextView title = page.findViewById(R.id.app_detail_app_title);
        // The title appears once the game record is loaded; the intro must then equal the record's
        // info field.
        StandIn.await(() -> "掌上三国".contentEquals(title.getText()));
        assertEquals("随时出征", ((TextView) page.findViewById(R.id.app_detail_game_intro_text)).getText().toString());
    }

    /**
     * Builds every child row of every group through the adapter, without layout, and returns the
     * first whose name is the install task's name. No match fails the test.
     */
    private static android.view.View installTask(ExpandableListView list) {
        android.widget.ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                android.view.View row = a.getChildView(g, c, false, null, list);
                if ("下载手游".contentEquals(((TextView) row.findViewById(R.id.item_name)).getText())) return row;
            }
        }
        throw new AssertionError("no install task");
    }
}
