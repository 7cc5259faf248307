/*
 * Shows a single image that opens the generator screen when tapped, and records an analytics event
 * each time its view is created.
 */
package com.garteto.doutu.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garteto.doutu.Activitys.GeneratorContextActivity;
import com.garteto.doutu.R;
import com.zhuge.analysis.stat.ZhugeSDK;

public class MakeFragment extends Fragment {
    private static final String TAG = "MakeActivity";

    private ImageView make;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recorded every time the view is created, not only the first time.
        ZhugeSDK.getInstance().track(getActivity(), "斗图-制作界面-onCreateView");
        View view = inflater.inflate(R.layout.fragment_make, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        make = (ImageView) view.findViewById(R.id.make_container);
        make.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Intent carries no extras, so the generator is opened here without material
                // lists or a selected material path.
                Intent intent = new Intent(getActivity(), GeneratorContextActivity.class);
                startActivity(intent);
            }
        });

    }
}
