/*
 * Lets the user edit a product's quick notes as a removable list and stores them back into the
 * product as one comma-joined string. setProduct must supply the product before the view is
 * created, because onViewCreated calls populateNotes. populateNotes splits the stored string on
 * commas and fills the adapter built in onCreateView. Typing text and pressing the add button
 * appends a row, tapping a row removes it, and after each change the list is resized to show every
 * row. requestUpdateBeforeSave joins the rows' first lines back into the product's string.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.pos.R;

import java.util.Iterator;

public class ProductEditorQuickNotesFragment extends AbstractTrackableFragment implements IProductEditableFragment {

	public static final String TAG = ProductEditorQuickNotesFragment.class.getSimpleName();
	
    public static final String ARG_PRODUCT_ID = "arg_product_id";

	/**
	 * Set through setProduct and read by populateNotes and requestUpdateBeforeSave.
	 */
	public ProductsModel product;

	public UniversalAdapter<String> adapter;
	public ListView listView;
	public EditText nameInput;
	public Button addButton;

	public ProductEditorQuickNotesFragment() {
		super();
	}

	public static ProductEditorQuickNotesFragment newInstance() {
		return new ProductEditorQuickNotesFragment();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.product_edit_page_quick_notes, container, false);
		listView = (ListView) v.findViewById(R.id.quick_notes_listView);
		nameInput = (EditText) v.findViewById(R.id.field_quick_note_name);
		addButton = (Button) v.findViewById(R.id.add_variant_button);

		// Every row shows the close-circle icon on a single line, and a tap anywhere on the row
		// removes it.
		adapter = new UniversalAdapter<>(getContext());
		adapter.setShowIcons(true);
		adapter.setSingleLine(true);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row deletes it by position with no confirmation. The height is then
				// refit so the shortened list leaves no empty space.
				ProductEditorQuickNotesFragment.this.adapter.removeItem(position);
				ProductEditorQuickNotesFragment.this.adapter.notifyDataSetChanged();
				fitListHeight(listView);
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so that whitespace-only input adds nothing. Duplicates are not checked,
				// so the same note can be added twice.
				String name = nameInput.getText().toString().trim();
				if (name.length() == 0) {
					return;
				}

				UniversalAdapter.UniversalAdapterRecord<String> record = new UniversalAdapter.UniversalAdapterRecord<>();
				record.firstLine = name;
				record.resource = R.drawable.ic_close_circle_white;
				record.resourceInvert = true;
				record.obj = name;
				ProductEditorQuickNotesFragment.this.adapter.addItem(record);
				ProductEditorQuickNotesFragment.this.adapter.notifyDataSetChanged();
				fitListHeight(listView);
				// Clearing the field after adding lets the next note be typed straight away.
				nameInput.setText(null);
			}
		});

		return v;
	}

    /**
     * A stored value "A,B" yields two rows, A and B. A note that itself contains a comma is saved
     * inside the joined string and comes back as separate rows next time. An empty or null value
     * adds no rows but still refreshes and refits the height. The view argument is not used.
     */
    public final void populateNotes(View view) {
        if (product.getNotesQuick() != null && product.getNotesQuick().length() > 0) {
        	String[] notes = product.getNotesQuick().split(",");
        	for (String note : notes) {
				UniversalAdapter.UniversalAdapterRecord<String> record = new UniversalAdapter.UniversalAdapterRecord<>();
				record.firstLine = note;
				record.resource = R.drawable.ic_close_circle_white;
				record.resourceInvert = true;
				record.obj = note;
				adapter.addItem(record);
			}
        }

        adapter.notifyDataSetChanged();
		measureListHeight(listView);
    }

	/**
	 * Delegates unchanged to measureListHeight; the item-click and add listeners call this name.
	 */
	public static void fitListHeight(ListView listView) {
		measureListHeight(listView);
	}

    // Resizes the list so that all of its items are shown without scrolling
    public static void measureListHeight(ListView listView)
    {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Each row is measured with the list's current width as an upper bound and unlimited
        // height. The heights are summed and one divider is added between each pair: three 40 px
        // rows with a 2 px divider give 120 + 2*2 = 124 px.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A fresh row view is built for every item because no convertView is passed.
            view = listAdapter.getView(i, null, listView);
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        populateNotes(view);
    }

	@Override
	public boolean requestUpdateBeforeSave() {
		View view = getView();
		// Returns false without touching the product if the view has not been created or no
		// product was set.
		if (view == null || product == null) {
			return false;
		}

        // Reads the rows from the list's adapter and joins their first lines with commas, with
        // none after the last: rows A, B, C give "A,B,C".
        UniversalAdapter<String> adapter = (UniversalAdapter) listView.getAdapter();
        StringBuilder builder = new StringBuilder();
	    for (Iterator<UniversalAdapter.IRecordListable<String>> it = adapter.getItems().iterator(); it.hasNext();) {
	        UniversalAdapter.IRecordListable listable = it.next();
	        builder.append(listable.getListFirstLine());

	        if (it.hasNext()) {
	            builder.append(",");
            }
        }

        // With no rows the product gets null rather than an empty string.
        if (builder.length() == 0) {
	        product.setNotesQuick(null);
        } else {
	        product.setNotesQuick(builder.toString());
        }
        
		return isValid();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public void setProduct(ProductsModel product) {
		this.product = product;
	}

	@Override public boolean isTrackedAsScreen() {
		return false;
	}
}
