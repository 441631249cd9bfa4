/*
 * Shows the scenes of the current theme as a two-column grid. initView sets up the grid and insets
 * every cell on all four sides by the list's own left padding. It then fills a SceneAdapter with
 * beans that SceneBeanFactory builds from the theme's scene_list_config.json.
 */
package alradex.clockmaster.alarmclock.smartalarm.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import alradex.clockmaster.alarmclock.smartalarm.R;
import alradex.clockmaster.alarmclock.smartalarm.adapter.SceneAdapter;
import alradex.clockmaster.alarmclock.smartalarm.application.AlarmApplication;
import alradex.clockmaster.alarmclock.smartalarm.bean.SceneBean;
import alradex.clockmaster.alarmclock.smartalarm.bean.SceneBeanFactory;

public class SceneFragment extends Fragment {
    private RecyclerView recyclerView;
    private ArrayList<SceneBean> sceneList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_scene_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_scene_list);
        // Captured once, before the decoration exists, so every item gets the same inset; changing
        // the layout's left padding changes both the list edge and the gaps between cells.
        final int paddingLeft = recyclerView.getPaddingLeft();
        recyclerView.setLayoutManager(new GridLayoutManager(null, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                outRect.set(paddingLeft, paddingLeft, paddingLeft, paddingLeft);
            }
        });

        Context context = getContext();
        String themeName = AlarmApplication.getThemeName();
        // The config path depends on the theme name: for a theme named X the file read is
        // theme/X/scene/scene_list_config.json.
        recyclerView.setAdapter(new SceneAdapter(getContext(), SceneBeanFactory.createSceneBeanList(context, "theme/" + themeName + "/scene/scene_list_config.json")));
    }
}
