/*
 * Builds a debug screen that lists configured ad slots in five groups by slot type, with a count
 * label per group and, on each slot row, a button that opens APADDebugRunActivity for that slot.
 * onCreate looks up the layout and views by name through IdentifierGetter. When AdConfig2 reports
 * a non-empty config, it fills a summary text, turns the AdConfig2 entry maps into SlotData and
 * AdIntegration objects in loadSlots, and gives each list an adapter from createAdapter; otherwise
 * only the empty view is shown. The five slot lists are shared activity state: loadSlots fills
 * them, and the adapters and count labels read them, so loadSlots must run first.
 */
package com.talreria.sdk.debug.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.ad.utils.DrawableUtils;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.IdentifierGetter;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.debug.widget.ScrollFitListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class APADDebugActivity extends Activity {
    /**
     * Tag passed to every LogUtils call in loadSlots.
     */
    private static final String LOG_TAG = StringFog.a(new byte[]{}, new byte[]{});

    private TextView statusText;
    private TextView summaryText;
    private ScrollFitListView firstSlotList;
    private ScrollFitListView secondSlotList;
    private ScrollFitListView thirdSlotList;
    private ScrollFitListView fourthSlotList;
    private ScrollFitListView fifthSlotList;
    private TextView firstCountText;
    private TextView secondCountText;
    private TextView thirdCountText;
    private TextView fourthCountText;
    private TextView fifthCountText;
    private LayoutInflater inflater;
    private View emptyView;
    private TextView emptyText;
    private TextView headerText;
    private TextView subtitleText;
    private TextView footerText;
    private TextView noteText;
    private View contentView;
    private TextView emptyHintText;
    private static final String UNUSED_TEXT = StringFog.a(new byte[]{}, new byte[]{});
    private static final String UNUSED_TEXT_2 = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * Per-type slot groups. Only loadSlots adds to them, by appending, and nothing in the activity
     * removes entries.
     */
    private List<SlotData> firstSlots = new ArrayList<>();
    private List<SlotData> secondSlots = new ArrayList<>();
    private List<SlotData> thirdSlots = new ArrayList<>();
    private List<SlotData> fourthSlots = new ArrayList<>();
    private List<SlotData> fifthSlots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any layout is set; keep it ahead of setContentView
        // when reordering.
        CoreUtils.setFullScreenUseStatus(this);
        super.onCreate(savedInstanceState);
        // The layout and every view id below are resolved from resource names at runtime rather
        // than R constants, so each name must exist in the resources the activity runs with.
        setContentView(IdentifierGetter.getLayoutIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        // Kept as a field because the adapters' getView inflates each row with it.
        inflater = getLayoutInflater();
        summaryText = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        firstCountText = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        secondCountText = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        thirdCountText = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        fourthCountText = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        firstSlotList = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        secondSlotList = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        thirdSlotList = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        fifthSlotList = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        fifthCountText = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        contentView = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        emptyView = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        emptyHintText = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));
        fourthSlotList = findViewById(IdentifierGetter.getIDIdentifier(this, StringFog.a(new byte[]{}, new byte[]{})));

        // A non-empty config shows the content view and fills it; otherwise only the empty view
        // stays visible.
        if (AdConfig2.loadConfig().isNotEmpty()) {
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            summaryText.setText(buildSummaryText());
            // Must come before the adapters and count labels below, since they read the five lists
            // this fills.
            loadSlots();
            firstSlotList.setAdapter(createAdapter(firstSlots));
            secondSlotList.setAdapter(createAdapter(secondSlots));
            thirdSlotList.setAdapter(createAdapter(thirdSlots));
            fourthSlotList.setAdapter(createAdapter(fourthSlots));
            fifthSlotList.setAdapter(createAdapter(fifthSlots));
            // The label's current text acts as the format template and the list size is passed as
            // a string. For example, a template holding %s with three slots in the group becomes
            // that text with %s replaced by 3.
            firstCountText.setText(String.format(firstCountText.getText().toString(), firstSlots.size() + ""));
            secondCountText.setText(String.format(secondCountText.getText().toString(), secondSlots.size() + ""));
            thirdCountText.setText(String.format(thirdCountText.getText().toString(), thirdSlots.size() + ""));
            fourthCountText.setText(String.format(fourthCountText.getText().toString(), fourthSlots.size() + ""));
            fifthCountText.setText(String.format(fifthCountText.getText().toString(), fifthSlots.size() + ""));

        } else {
        
        // Shown when the config is empty; the lists and labels are left unfilled.
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }
    }

    /**
     * Repeats onCreate's view lookups with the same resource names and assigns the same fields, so
     * calling it after setContentView rebinds every list, count label and container.
     */
    private void bindViews() {
		summaryText = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		firstCountText = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		secondCountText = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		thirdCountText = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		fourthCountText = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		firstSlotList = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		secondSlotList = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		thirdSlotList = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		fifthSlotList = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		fifthCountText = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		contentView = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		emptyView = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		emptyHintText = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
		fourthSlotList = findViewById(IdentifierGetter.getIDIdentifier(this,StringFog.a(new byte[]{}, new byte[]{})));
	}

    /**
     * The adapter holds the given list itself, not a copy. Its count and items come from that list
     * as it stands, and each item id is simply its position.
     */
    private BaseAdapter createAdapter(final List<SlotData> slots) {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return slots.size();
            }

            @Override
            public Object getItem(int position) {
                return slots.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list supplies one; a new row is inflated against
                // the parent for layout params but not attached, since the ListView adds it.
                if (convertView == null) {
                    convertView = inflater.inflate(IdentifierGetter.getLayoutIdentifier(APADDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})), parent, false);
                }
                // A holder found in the row's tag is reused; otherwise a new one is built by
                // looking up the row's child views.
                ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new ItemViewHolder(convertView);
                }
                final SlotData item = (SlotData) getItem(position);
                holder.nameText.setText(item.label);

                TextView detailTextView = holder.detailText;
                StringBuilder details = new StringBuilder();
                // Each integration adds a formatted title-and-placement segment, its network, then
                // status and priority on their own lines. Each block ends with a newline.
                for (AdIntegration ad : item.integrations) {
                    details.append(StringFog.a(new byte[]{}, new byte[]{})).append(String.format(StringFog.a(new byte[]{}, new byte[]{}), ad.title, ad.placement))
                            .append(StringFog.a(new byte[]{}, new byte[]{})).append(ad.network)
                            .append("\n").append(StringFog.a(new byte[]{}, new byte[]{})).append(ad.status)
                            .append("\n").append(StringFog.a(new byte[]{}, new byte[]{})).append(ad.priority)
                            .append("\n");
                }

                // Removes the newline after the last integration. For example, two integrations
                // give text ending with the second one's priority and no trailing newline. An
                // empty integration list leaves the text empty, and nothing is removed.
                if (details.toString().length() > 0) {
                    details.deleteCharAt(details.length() - 1);
                }
                detailTextView.setText(details.toString());

                // The listener is replaced on every bind so a recycled row opens the slot it now
                // shows, not the one it showed before.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        APADDebugRunActivity.start(APADDebugActivity.this, item);
                    }
                });
                // The background is rebuilt on every bind from DrawableUtils.
                holder.actionButton.setBackgroundDrawable(DrawableUtils.createButtonBackground());
                return convertView;
            }
        };
    }

    /**
     * Gives each list a new adapter over its current slot list and reformats each count label,
     * using the label's present text as the template.
     */
    private void refreshSlotViews() {
        firstSlotList.setAdapter(createAdapter(firstSlots));
        secondSlotList.setAdapter(createAdapter(secondSlots));
        thirdSlotList.setAdapter(createAdapter(thirdSlots));
        fourthSlotList.setAdapter(createAdapter(fourthSlots));
        fifthSlotList.setAdapter(createAdapter(fifthSlots));
        firstCountText.setText(String.format(firstCountText.getText().toString(), firstSlots.size() + ""));
        secondCountText.setText(String.format(secondCountText.getText().toString(), secondSlots.size() + ""));
        thirdCountText.setText(String.format(thirdCountText.getText().toString(), thirdSlots.size() + ""));
        fourthCountText.setText(String.format(fourthCountText.getText().toString(), fourthSlots.size() + ""));
        fifthCountText.setText(String.format(fifthCountText.getText().toString(), fifthSlots.size() + ""));
    }

    @SuppressWarnings("unchecked")
    private void loadSlots() {
        // With no entries, nothing is loaded and the lists keep whatever they already hold.
        List<Map<String, Object>> list = AdConfig2.getEntries();
        if (list == null) {
            return;
        }
        LogUtils.i(LOG_TAG, StringFog.a(new byte[]{}, new byte[]{}) + list);
        // One try covers the whole loop, so a bad entry, such as a non-string label or type, a
        // null type or a missing priority, stops all later entries. Slots already added stay in
        // their lists.
        try {
            for (Map<String, Object> map : list) {
                SlotData slotData = new SlotData();
                slotData.label = (String) map.get(StringFog.a(new byte[]{}, new byte[]{}));
                slotData.type = (String) map.get(StringFog.a(new byte[]{}, new byte[]{}));
                List<AdIntegration> adIntegrations = new ArrayList<>();
                // Entries without an integration list are skipped entirely and land in no group.
                List<Map<String, Object>> adList = (List<Map<String, Object>>) map.get(StringFog.a(new byte[]{}, new byte[]{}));
                if (adList != null) {
                    for (Map<String, Object> m : adList) {
                        adIntegrations.add(new AdIntegration(m));
                    }
                    slotData.setIntegrations(adIntegrations);
                    // Sort the slot into the list for its type; unknown types are skipped
                    String type = slotData.getType();
                    // A null type throws here; the catch below ends the loop.
                    if (type.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        this.firstSlots.add(slotData);
                    } else if (type.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        this.secondSlots.add(slotData);
                    } else if (type.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        this.thirdSlots.add(slotData);
                    } else if (type.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        this.fourthSlots.add(slotData);
                    } else if (type.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        this.fifthSlots.add(slotData);
                    }
                }

            }
        } catch (Exception e) {
            // Logged with an empty message; the exception itself carries the detail.
            LogUtils.e(LOG_TAG, "", e);
        }
    }

    /**
     * Performs the same steps as the branch in onCreate: it toggles the empty and content views,
     * then fills the summary, lists and counts only when the config is non-empty.
     */
    private void refreshDisplay() {
		if (AdConfig2.loadConfig().isNotEmpty()) {
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);

			summaryText.setText(buildSummaryText());
			loadSlots();
			firstSlotList.setAdapter(createAdapter(firstSlots));
			secondSlotList.setAdapter(createAdapter(secondSlots));
			thirdSlotList.setAdapter(createAdapter(thirdSlots));
			fourthSlotList.setAdapter(createAdapter(fourthSlots));
			fifthSlotList.setAdapter(createAdapter(fifthSlots));
			firstCountText.setText(String.format(firstCountText.getText().toString(), firstSlots.size() + ""));
			secondCountText.setText(String.format(secondCountText.getText().toString(), secondSlots.size() + ""));
			thirdCountText.setText(String.format(thirdCountText.getText().toString(), thirdSlots.size() + ""));
			fourthCountText.setText(String.format(fourthCountText.getText().toString(), fourthSlots.size() + ""));
			fifthCountText.setText(String.format(fifthCountText.getText().toString(), fifthSlots.size() + ""));

		} else {
			emptyView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Static and built only from AdConfig2. Each entry of getEntryList adds two formatted fields
	 * followed by a newline, and a null list gives an empty string.
	 */
	private static String buildSummaryText() {
		StringBuilder info = new StringBuilder();
		List<Map<String, Object>> source = AdConfig2.getEntryList();
		AdConfig2.getEntries();
		if (source != null && source.size() >= 0) {
			for (Map<String, Object> e : source) {
				// Each value is cast to String. A non-string value throws ClassCastException, and
				// no handler here or in the callers shown catches it.
				info.append(String.format(StringFog.a(new byte[]{}, new byte[]{}), (String) e.get(StringFog.a(new byte[]{}, new byte[]{}))));
				info.append(String.format(StringFog.a(new byte[]{}, new byte[]{}), (String) e.get(StringFog.a(new byte[]{}, new byte[]{}))));
				info.append("\n");
			}
			return info.toString();
		}
		return "";
	}

	/**
	 * Fills the summary, lists and counts without changing which of the empty and content views is
	 * visible; the caller must handle that.
	 */
	private void showContent() {
		summaryText.setText(buildSummaryText());
		loadSlots();
		firstSlotList.setAdapter(createAdapter(firstSlots));
		secondSlotList.setAdapter(createAdapter(secondSlots));
		thirdSlotList.setAdapter(createAdapter(thirdSlots));
		fourthSlotList.setAdapter(createAdapter(fourthSlots));
		fifthSlotList.setAdapter(createAdapter(fifthSlots));
		firstCountText.setText(String.format(firstCountText.getText().toString(), firstSlots.size() + ""));
		secondCountText.setText(String.format(secondCountText.getText().toString(), secondSlots.size() + ""));
		thirdCountText.setText(String.format(thirdCountText.getText().toString(), thirdSlots.size() + ""));
		fourthCountText.setText(String.format(fourthCountText.getText().toString(), fourthSlots.size() + ""));
		fifthCountText.setText(String.format(fifthCountText.getText().toString(), fifthSlots.size() + ""));
	}

    /**
     * An inner class, so its id lookups can use the enclosing activity as the context for
     * IdentifierGetter.
     */
    class ItemViewHolder {
        TextView nameText;
        TextView detailText;
        Button actionButton;

        public ItemViewHolder(View view) {
            nameText = view.findViewById(IdentifierGetter.getIDIdentifier(APADDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
            detailText = view.findViewById(IdentifierGetter.getIDIdentifier(APADDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
            actionButton = view.findViewById(IdentifierGetter.getIDIdentifier(APADDebugActivity.this, StringFog.a(new byte[]{}, new byte[]{})));
        }
    }

    /**
     * One slot entry: its type picks the group, its label is the row title, and its integrations
     * fill the row's detail text. It implements Serializable, and its elements are Serializable
     * AdIntegration objects, so the whole slot can be serialized.
     */
    public static class SlotData implements Serializable {
        String type;
        String label;
        /**
         * Starts empty; loadSlots replaces it through setIntegrations with the list it builds.
         */
        List<AdIntegration> integrations = new ArrayList<>();

        private List<AdIntegration> getIntegrations() {
            return integrations;
        }

        private void setIntegrations(List<AdIntegration> integrations) {
            this.integrations = integrations;
        }

        private String getType() {
            return type;
        }

        private void setType(String type) {
            this.type = type;
        }

        private String getLabel() {
            return label;
        }

        private void setLabel(String label) {
            this.label = label;
        }

        /**
         * Builds the same detail text that getView assembles inline, trimming the final newline
         * only when the text is not empty.
         */
        private String buildDescription() {
            StringBuilder sb = new StringBuilder();
            for (AdIntegration ad : integrations) {
                sb.append(StringFog.a(new byte[]{}, new byte[]{})).append(String.format(StringFog.a(new byte[]{}, new byte[]{}), ad.title, ad.placement))
                        .append(StringFog.a(new byte[]{}, new byte[]{})).append(ad.network)
                        .append("\n").append(StringFog.a(new byte[]{}, new byte[]{})).append(ad.status)
                        .append("\n").append(StringFog.a(new byte[]{}, new byte[]{})).append(ad.priority)
                        .append("\n");
            }

            if (sb.toString().length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            return sb.toString();
        }
    }

	/**
	 * One ad network entry of a slot, read field by field from a config map.
	 */
	public static class AdIntegration implements Serializable {
		String network;
		String title;
		private String appKey;
		int priority;
		String status;
		String placement;
		private String appId;

		/**
		 * Each string field is a cast map lookup; a missing key leaves that field null, while a
		 * value of another type throws ClassCastException.
		 */
		public AdIntegration(Map<String, Object> data) {
			this.network = (String) data.get(StringFog.a(new byte[]{}, new byte[]{}));
			this.title = (String) data.get(StringFog.a(new byte[]{}, new byte[]{}));
			this.appKey = (String) data.get(StringFog.a(new byte[]{}, new byte[]{}));
			this.appId = (String) data.get(StringFog.a(new byte[]{}, new byte[]{}));
			// Unboxed from Integer, so a missing priority throws NullPointerException and a value
			// of another numeric type throws ClassCastException; loadSlots catches both.
			this.priority = (Integer) data.get(StringFog.a(new byte[]{}, new byte[]{}));
			this.status = (String) data.get(StringFog.a(new byte[]{}, new byte[]{}));
			this.placement = (String) data.get(StringFog.a(new byte[]{}, new byte[]{}));
		}

		private String getNetwork() {
			return network;
		}

		private String getTitle() {
			return title;
		}

		private String getAppKey() {
			return appKey;
		}

		private int getPriority() {
			return priority;
		}

		private String getStatus() {
			return status;
		}

		private String getPlacement() {
			return placement;
		}

		private String getAppId() {
			return appId;
		}
	}
}
