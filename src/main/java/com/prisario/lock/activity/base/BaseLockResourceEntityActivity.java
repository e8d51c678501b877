/*
 * Adds a resource entity and a background colour name to the lock activity base. After the base
 * set-up, both are restored from saved state first and, if still absent, from the launching
 * intent's extras under the same keys. Each is saved back only when it is set.
 */
package com.prisario.lock.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.locker.model.BaseResourceEntity;

public abstract class BaseLockResourceEntityActivity extends BaseLockActivity {
    protected BaseResourceEntity resourceEntity;
    protected  String colorBackgroundName;

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);
        // Saved state takes precedence, so values restored after recreation are not overwritten by
        // the original intent extras.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("keyResourceEntity")) {
                resourceEntity = (BaseResourceEntity) savedInstanceState.getSerializable("keyResourceEntity");
            }
            if (savedInstanceState.containsKey("KeyColorBackgroundName")) {
                colorBackgroundName = savedInstanceState.getString("KeyColorBackgroundName");
            }
        }

        if (resourceEntity == null) {
            resourceEntity = (BaseResourceEntity) getIntent().getSerializableExtra("keyResourceEntity");
        }

        // An empty name counts as missing and is replaced by the intent extra, which may itself be
        // null.
        if (TextUtils.isEmpty(colorBackgroundName)) {
            colorBackgroundName = getIntent().getStringExtra("KeyColorBackgroundName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (resourceEntity != null) {
            outState.putSerializable("keyResourceEntity", resourceEntity);
        }
        if (!TextUtils.isEmpty(colorBackgroundName)) {
            outState.putString("KeyColorBackgroundName", colorBackgroundName);
        }
        // Both values are written before super saves its own state.
        super.onSaveInstanceState(outState);
    }
}
