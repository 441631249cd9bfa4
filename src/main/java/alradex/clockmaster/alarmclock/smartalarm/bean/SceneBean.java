package alradex.clockmaster.alarmclock.smartalarm.bean;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import alradex.clockmaster.alarmclock.smartalarm.utils.AssetUtils;

/**
 * One scene of the theme, read from its scene_config.json: {"name", "type", "icon"}, where icon
 * is a file beside the config.
 */
public class SceneBean {

    private String name;
    private int type;
    private String iconName;

    /**
     * A missing or malformed config throws JSONException, which SceneBeanFactory turns into an
     * empty scene list.
     */
    public static SceneBean init(Context context, String path) throws JSONException {
        JSONObject config = new JSONObject(AssetUtils.getStringFromAsset(context, path));
        SceneBean bean = new SceneBean();
        bean.name = config.getString("name");
        bean.type = config.optInt("type", -1);
        bean.iconName = path.substring(0, path.lastIndexOf("/") + 1) + config.getString("icon");
        return bean;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getIconName() {
        return iconName;
    }
}
