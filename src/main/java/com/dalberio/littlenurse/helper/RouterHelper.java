/*
 * Navigates between app screens from map parameters. push opens a new Weex page, pushWeb opens a
 * web view, and remove finishes pages chosen by their position in the activity list kept by
 * WeexActivityManage.
 */
package com.dalberio.littlenurse.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.bean.WXParamBean;
import com.dalberio.littlenurse.ui.activity.WXPageActivity;
import com.dalberio.littlenurse.ui.activity.WXWebViewActivity;
import com.dalberio.littlenurse.utils.WeexActivityManage;

import java.util.List;
import java.util.Map;

/**
 * 路由跳转
 */
public class RouterHelper {


    public void push(Map<String, Object> param){
        if (param != null) {
            String renderUrl = param.get("url").toString();
            Intent intent = new Intent();
            intent.setClass(AppContext.getAppContext(), WXPageActivity.class);
            // Needed because the activity is started from the application context, not from an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", renderUrl);
            // An optional nested params map is wrapped in a serializable WXParamBean and passed
            // under the "param" extra for the new page.
            Map<String, Object> parameter = (Map<String, Object>) param.get("params");
            if (parameter != null) {
                Bundle bundle = new Bundle();
                WXParamBean wxParamBean = new WXParamBean(parameter);
                bundle.putSerializable("param", wxParamBean);
                intent.putExtras(bundle);
            }
            AppContext.getAppContext().startActivity(intent);
        }
    }

    public void remove(Map<String, Object> param){
        // With no param, no index list, or an empty one, only the last activity in the managed
        // list is finished.
        if (param == null || param.get("index") == null || ((List<Integer>) param.get("index")).size() == 0) {
            List<Activity> activitys = WeexActivityManage.getInstance().getActivitys();
            if (activitys != null && activitys.size() > 0) {
                activitys.get(activitys.size() - 1).finish();
            }
        } else {
            if (param.get("index") != null) {
                List<Integer> indexs = (List<Integer>) param.get("index");
                List<Activity> activitys = WeexActivityManage.getInstance().getActivitys();
                // Each listed position is finished when it is below the list size, and larger
                // positions are skipped. For example, index [0, 2] with three activities finishes
                // the first and the third.
                for (int i = 0; i < indexs.size(); i++) {
                    if (indexs.get(i) < activitys.size())
                        activitys.get(indexs.get(i)).finish();
                }
            }
        }
    }

    public void pushWeb(Map<String, Object> param){
        if (param == null || param.get("url") == null) return;
        Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, WXWebViewActivity.class);
            // Concatenating with "" turns any url object into its string form.
            intent.putExtra("url", "" + param.get("url"));
            activity.startActivity(intent);
        }
    }
}
