// Stand-in for the app-wall SDK's screen: one row for each entry of the wall's list (its title,
// with "Installed" after an installed app); tapping a row opens its link.
package appwall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.appwall.GiftDataSource;
import tool.app.safe.applocker.R;

public class AppWallActivity extends Activity implements GiftDataSource.DataChangeListener {

    private final List<GiftEntity> gifts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String link = gifts.get(position).getLink();
            try {
                if (link != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            } catch (ActivityNotFoundException ignored) {
            }
        });
        setContentView(list);
        AppWallManager.getInstance().addDataChangeListener(this);
        onDataChanged();
    }

    @Override
    protected void onDestroy() {
        AppWallManager.getInstance().removeDataChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDataChanged() {
        gifts.clear();
        adapter.clear();
        for (GiftEntity gift : AppWallManager.getInstance().getDataSource().queryGifts(entities -> entities)) {
            if (!gift.isDisabled() && !gift.isHidden()) {
                gifts.add(gift);
                adapter.add(gift.isInstalled() ? gift.getTitle() + " · " + getString(R.string.appwall_installed) : gift.getTitle());
            }
        }
    }
}
