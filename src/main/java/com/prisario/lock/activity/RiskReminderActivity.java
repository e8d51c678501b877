/*
 * Shows a security checklist: a scored header that sums up how many risk items are enabled, and a
 * RecyclerView list of title rows and risk rows built by RiskItemBuilder. onInitView loads
 * riskItems and hands a copy to RiskAdapter. Row indices are looked up in riskItems and used as
 * adapter positions, so the two lists must stay in the same order. updateSecurityState recomputes
 * the header after a row's action, on resume, and when certain activity results return. Each bound
 * risk row is the click target of its set button and registers itself as its item's
 * MenuItem2.Callback.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AutoStartDialog;
import app.lock.core.AppLockManager;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.BuildFlavor;
import app.lock.guide.RiskItemBuilder;
import app.lock.guide.TextResIds;
import app.lock.guide.ViewUtils;
import app.locker.model.MenuItem2;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;
import com.prisario.lock.view.RiskReminderProgressBase;

import java.util.ArrayList;
import java.util.List;

import event.AccessibilityEvent;

import util.CollectionUtils;

import alert.ActionLogger;

import org.greenrobot.eventbus.Subscribe;

public class RiskReminderActivity extends BaseLockActivity {
  /**
   * Item type 0 is drawn as a title row and any other type as a content row, but only type 1
   * counts toward the score.
   */
  private final List<MenuItem2> riskItems = new ArrayList<>();
  private View securityLayout;
  private RiskReminderProgressBase securityProgress;
  private TextView securityScore;
  private AppCompatImageView securityIcon;
  private View securityRisks;
  private TextView securityRisksValue;
  private TextView securityTitle;
  private TextView securityDescribe;
  private RiskAdapter adapter;

  /**
   * Launches for result with request code 40606, which the caller gets back when this activity
   * finishes.
   */
  public static void start(Activity activity) {
    activity.startActivityForResult(new Intent(activity, RiskReminderActivity.class), 40606);
  }

  /**
   * Counts type-1 items as risks and the enabled ones among them as protected, then picks the
   * green or orange header, the title text and the score. Fully protected means protectedBySwithes
   * equals risks.
   */
  private void updateSecurityState() {
    int risks = 0;
    int protectedBySwithes = 0;
    for (MenuItem2 item : riskItems) {
      if (item.getItemType() == 1) {
        risks++;
        if (item.isEnabled()) {
          protectedBySwithes++;
        }
      }
    }
    // Clamped to at least 1 so the percentage division below never divides by zero. With no type-1
    // items this gives risks 1 and protected 0, so the header shows the orange state with one
    // remaining risk and a score of 0.
    risks = Math.max(risks, 1);
    if (protectedBySwithes == risks) {
      ViewUtils.setBackgroundRes(securityLayout, tool.app.safe.applocker.R.drawable.bg_risk_reminder_module_green);
      ViewUtils.setImageRes(securityIcon, tool.app.safe.applocker.R.drawable.ic_risk_score);
      ViewUtils.setVisibilitySafe(securityRisks, View.GONE);
    } else {
      ViewUtils.setBackgroundRes(securityLayout, tool.app.safe.applocker.R.drawable.bg_risk_reminder_module_orange);
      ViewUtils.setImageRes(securityIcon, tool.app.safe.applocker.R.drawable.ic_risk_waring);
      ViewUtils.setVisibilitySafe(securityRisks, View.VISIBLE);
    }
    // Flavor 2 hides the title when everything is protected and puts the message in the describe
    // view. Other flavors keep the title and hide the describe view instead.
    if (BuildFlavor.getFlavor() != 2) {
      if (protectedBySwithes == risks) {
        securityTitle.setText(tool.app.safe.applocker.R.string.all_apps_are_being_protected);
        securityDescribe.setVisibility(View.GONE);
      } else {
        securityTitle.setText(TextResIds.getAppsMayLoseProtectionRes());
        securityDescribe.setVisibility(View.VISIBLE);
        securityDescribe.setText(TextResIds.getAppsMayLoseProtectionDescribeRes());
      }
    } else {
      if (protectedBySwithes == risks) {
        securityTitle.setVisibility(View.GONE);
        securityDescribe.setText(tool.app.safe.applocker.R.string.all_apps_are_being_protected);
      } else {
        securityTitle.setVisibility(View.VISIBLE);
        securityTitle.setText(TextResIds.getAppsMayLoseProtectionRes());
        securityDescribe.setText(TextResIds.getAppsMayLoseProtectionDescribeRes());
      }
    }
    // The badge shows the count of unprotected risks; it is GONE in the fully protected state.
    ViewUtils.setTextSafe(securityRisksValue, String.valueOf(risks - protectedBySwithes));
    ViewUtils.setRiskProgress(securityProgress, protectedBySwithes, risks);
    // Integer division truncates first. For example, 2 of 3 protected gives 200 / 3 = 66, which
    // the next line raises to 70, while 3 of 3 gives 100 and stays 100.
    int percentage = protectedBySwithes * 100 / risks;
    // Round the score up to the next multiple of ten
    if (percentage % 10 != 0) percentage = (percentage / 10 + 1) * 10;
    ViewUtils.setTextSafe(securityScore, String.valueOf(percentage));
  }

  @Override
  protected int getLayoutId() {
    // Flavors 0 and 2 have their own layouts, and every other value uses the default one; each
    // must contain the view ids looked up in onInitView.
    switch (BuildFlavor.getFlavor()) {
      case 0:
        return tool.app.safe.applocker.R.layout.activity_risk_reminder_as;
      case 2:
        return tool.app.safe.applocker.R.layout.activity_risk_reminder_tab;
      default:
        return tool.app.safe.applocker.R.layout.activity_risk_reminder;
    }
  }

  @Override
  protected boolean needsLockCheck() {
    return true;
  }

  @Override
  protected void onInitView(View view, Bundle savedInstanceState) {
    super.onInitView(view, savedInstanceState);
    ALCustomToolbarLayout toolbarLayout =
        findViewById(tool.app.safe.applocker.R.id.custom_toolbar_layout);
    toolbarLayout.setup(this, tool.app.safe.applocker.R.string.security);
    // Cleared before loading so that a repeated call does not duplicate entries. The header views
    // below must be found before updateSecurityState runs.
    riskItems.clear();
    riskItems.addAll(RiskItemBuilder.buildRiskItems());
    securityLayout = findViewById(tool.app.safe.applocker.R.id.security_layout);
    securityProgress =
        findViewById(tool.app.safe.applocker.R.id.security_progress);
    securityScore = findViewById(tool.app.safe.applocker.R.id.security_score);
    securityIcon = findViewById(tool.app.safe.applocker.R.id.security_icon);
    securityRisks = findViewById(tool.app.safe.applocker.R.id.security_risks_layout);
    securityRisksValue =
        findViewById(tool.app.safe.applocker.R.id.security_risks_value);
    securityTitle = findViewById(tool.app.safe.applocker.R.id.security_title);
    securityDescribe =
        findViewById(tool.app.safe.applocker.R.id.security_describe);
    updateSecurityState();
    RecyclerView recyclerView = findViewById(tool.app.safe.applocker.R.id.recycler_view);
    // Disabling nested scrolling stops the RecyclerView from sending nested scroll events to a
    // scrolling parent.
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new RiskAdapter();
    adapter.setItems(riskItems);
    recyclerView.setAdapter(adapter);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // These request codes only clear the screen-off lock flag. 40607, the accessibility settings
    // request started in onEvent, also rescores the header, and 4000 also asks the user through
    // AutoStartDialog.
    if (requestCode == 100
        || requestCode == 4001
        || requestCode == 102
        || requestCode == 30607) {
      AppLockManager.getInstance().setScreenOffLock(false);
    } else if (requestCode == 40607) {
      AppLockManager.getInstance().setScreenOffLock(false);
      updateSecurityState();
    } else if (requestCode == 4000) {
      AppLockManager.getInstance().setScreenOffLock(false);
      // A yes or no click stores the choice in AppLockPreferences. Any click, even on neither
      // button, then rescores the header, redraws every row and calls ActionLogger.dismissAll.
      AutoStartDialog dialog =
          new AutoStartDialog(
              this,
              v -> {
                int id = v.getId();
                if (id == tool.app.safe.applocker.R.id.no) {
                  AppLockPreferences.getInstance().setRiskReminderAutoStart(false);
                } else if (id == tool.app.safe.applocker.R.id.yes) {
                  AppLockPreferences.getInstance().setRiskReminderAutoStart(true);
                }
                updateSecurityState();
                adapter.notifyDataSetChanged();
                ActionLogger.dismissAll();
              });
      dialog.show();
    }
  }

  /**
   * EventBus subscriber that opens the system accessibility settings for result with 40607, so
   * returning from there rescores the header. It then starts PermissionEnableGuideActivity right
   * away.
   */
  @Subscribe
  public void onEvent(AccessibilityEvent event) {
    startActivityForResult(
        new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 40607);
    PermissionEnableGuideActivity.start(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rescores and redraws all rows each time the screen comes back to the foreground, and only
    // after that calls reset on every item.
    updateSecurityState();
    adapter.notifyDataSetChanged();
    for (MenuItem2 item : riskItems) {
      item.reset();
    }
  }

  /**
   * Binds a section title row (view type 0), showing only the item's title.
   */
  public static class TitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView itemTitle;

    public TitleViewHolder(View itemView) {
      super(itemView);
      itemTitle = itemView.findViewById(tool.app.safe.applocker.R.id.title);
    }

    public void bind(MenuItem2 item) {
      itemTitle.setText(item.getTitle());
    }
  }

  /**
   * Row for one risk item. It registers itself as the item's callback on every bind, so the holder
   * bound most recently is the one that gets notified.
   */
  public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, MenuItem2.Callback {

    private final View contentLayout;
    private final AppCompatImageView itemIcon;
    private final TextView itemTitle;
    private final TextView itemDescribe;
    private final TextView setButton;
    private final AppCompatImageView agreeIcon;
    private final View dividerLine;
    /**
     * The item from the last bind; null until bind runs, and onClick depends on bind having run
     * first.
     */
    private MenuItem2 riskItem;

    public ContentViewHolder(View itemView) {
      super(itemView);
      contentLayout = itemView.findViewById(tool.app.safe.applocker.R.id.content);
      itemIcon = itemView.findViewById(tool.app.safe.applocker.R.id.icon);
      itemTitle = itemView.findViewById(tool.app.safe.applocker.R.id.title);
      itemDescribe = itemView.findViewById(tool.app.safe.applocker.R.id.describe);
      setButton = itemView.findViewById(tool.app.safe.applocker.R.id.set);
      setButton.setText(TextResIds.getSetRes());
      setButton.setOnClickListener(this);
      agreeIcon = itemView.findViewById(tool.app.safe.applocker.R.id.agree);
      dividerLine = itemView.findViewById(tool.app.safe.applocker.R.id.line);
    }

    @Override
    public void onAction() {
      // The position comes from the activity's riskItems and matches the adapter position only
      // because the adapter holds a copy in the same order. -1 means the item is no longer listed,
      // so nothing is refreshed.
      int index = riskItems.indexOf(riskItem);
      if (index != -1) {
        adapter.notifyItemChanged(index);
      }
    }

    public void bind(MenuItem2 item) {
      item.setCallback(this);
      this.riskItem = item;
      // An icon resource id of 0 means no icon, so the icon view is removed from the layout.
      if (item.getIconRes() != 0) {
        itemIcon.setVisibility(View.VISIBLE);
        itemIcon.setImageResource(item.getIconRes());
      } else {
        itemIcon.setVisibility(View.GONE);
      }
      itemTitle.setText(item.getTitle());
      if (TextUtils.isEmpty(item.getSummary())) {
        itemDescribe.setVisibility(View.GONE);
      } else {
        itemDescribe.setVisibility(View.VISIBLE);
        itemDescribe.setText(item.getSummary());
      }
      // INVISIBLE rather than GONE keeps both views' space, so swapping the set button for the
      // check icon does not shift the row.
      boolean enable = item.isEnabled();
      setButton.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
      agreeIcon.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Picks a card background from the neighbouring rows. A row right after a title, or at the
     * top, gets the top shape. Otherwise a row right before a title, or at the end, gets the
     * bottom shape with no divider, and any other row gets the middle shape. The top test wins, so
     * a lone row between two titles gets the top background. Flavor 0 always uses the complete
     * background and leaves the divider as it is.
     */
    public void updateBackground(MenuItem2 preItem, MenuItem2 nextItem) {
      if (BuildFlavor.getFlavor() != 0) {
        if (preItem == null || preItem.getItemType() == 0) {
          contentLayout.setBackgroundResource(
              tool.app.safe.applocker.R.drawable.bg_risk_reminder_module_top);
          ViewUtils.setVisibilitySafe(dividerLine, View.VISIBLE);
        } else {
          if (nextItem == null || nextItem.getItemType() == 0) {
            contentLayout.setBackgroundResource(
                tool.app.safe.applocker.R.drawable.bg_risk_reminder_module_bottom);
            ViewUtils.setVisibilitySafe(dividerLine, View.INVISIBLE);
          } else {
            contentLayout.setBackgroundResource(
                tool.app.safe.applocker.R.drawable.bg_risk_reminder_module_middle);
            ViewUtils.setVisibilitySafe(dividerLine, View.VISIBLE);
          }
        }
      } else {
        contentLayout.setBackgroundResource(tool.app.safe.applocker.R.drawable.bg_risk_reminder_module_complete);
      }
    }

    @Override
    public void onClick(View v) {
      // Runs the item's action with this activity as host, then rescores at once and refreshes
      // just this row.
      riskItem.performAction(RiskReminderActivity.this);
      updateSecurityState();
      int index = riskItems.indexOf(riskItem);
      if (index != -1) {
        adapter.notifyItemChanged(index);
      }
    }
  }

  /**
   * Adapter over its own copy of the items; the view type is the item type, with 0 giving a title
   * row and any other value a content row.
   */
  public class RiskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<MenuItem2> items = new ArrayList<>();
    private final LayoutInflater inflater;

    public RiskAdapter() {
      inflater = getLayoutInflater();
    }

    @Override
    public int getItemCount() {
      return CollectionUtils.size(items);
    }

    @Override
    public int getItemViewType(int position) {
      return items.get(position).getItemType();
    }

    /**
     * Clears first, then copies. An empty input leaves the adapter empty, and later changes to the
     * caller's list are not seen until setItems runs again.
     */
    public void setItems(List<MenuItem2> items) {
      this.items.clear();
      if (CollectionUtils.size(items) > 0) {
        this.items.addAll(items);
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The layout is chosen by view type and then by flavor, with the same 0/2/default split as
      // the activity layout.
      if (viewType == 0) {
        int layout;
        switch (BuildFlavor.getFlavor()) {
          case 0:
            layout = tool.app.safe.applocker.R.layout.item_risk_reminder_title_as;
            break;
          case 2:
            layout = tool.app.safe.applocker.R.layout.item_risk_reminder_title_tab;
            break;
          default:
            layout = tool.app.safe.applocker.R.layout.item_risk_reminder_title;
            break;
        }
        View itemView = inflater.inflate(layout, parent, false);
        return new TitleViewHolder(itemView);
      } else {
        int layout;
        switch (BuildFlavor.getFlavor()) {
          case 0:
            layout = tool.app.safe.applocker.R.layout.item_risk_reminder_content_as;
            break;
          case 2:
            layout = tool.app.safe.applocker.R.layout.item_risk_reminder_content_tab;
            break;
          default:
            layout = tool.app.safe.applocker.R.layout.item_risk_reminder_content;
            break;
        }
        View itemView = inflater.inflate(layout, parent, false);
        return new ContentViewHolder(itemView);
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Guards against positions outside the copied list before indexing into it.
      if (position < 0 || position >= getItemCount()) {
        return;
      }
      if (holder instanceof TitleViewHolder) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        titleViewHolder.bind(items.get(position));
      } else if (holder instanceof ContentViewHolder) {
        ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        contentViewHolder.bind(items.get(position));
        // Neighbours are null at the first and last positions, and updateBackground treats null
        // like a title.
        contentViewHolder.updateBackground(
            position == 0 ? null : items.get(position - 1),
            position == getItemCount() - 1 ? null : items.get(position + 1));
      }
    }
  }
}
