/*
 * Edits the basic details of one product inside ProductEditorActivity. onCreateView binds the form
 * widgets and wires up tag and UPC pickers, a barcode scanner, a weight-code dialog and a photo
 * chooser. onResume refreshes a next-PLU hint and loads the category list. Database reads and the
 * photo upload run on the io scheduler and come back to the main thread before they touch views.
 * Some handlers write straight into the shared product model as the user works, while
 * requestUpdateBeforeSave copies the remaining form values across and normalizes them. onAttach
 * rejects any host other than ProductEditorActivity, and the type listener casts its activity to
 * that class.
 */
package com.valnedex.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.CategoriesBase;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.ProductsBase;
import com.valnedex.android.ui.activities.ProductEditorActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.views.ColorChooser;
import com.valnedex.android.ui.views.CustomEditTag;
import com.valnedex.android.utils.PdfEmailUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.squareup.picasso.Picasso;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.originqiu.library.EditTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * This is the basic-details page of the product editor. Form fields are filled from the product on
 * the first resume and written back in requestUpdateBeforeSave. The product must be set through setProduct
 * before the view resumes.
 */
public class ProductEditorBasicsFragment extends AbstractTrackableFragment implements IProductEditableFragment {
    public static final String ARG_PRODUCT_ID		= "arg_product_id";
    public static final String TAG = ProductEditorBasicsFragment.class.getSimpleName();
    /**
     * Request code the photo button passes to startActivityForResult and onActivityResult matches.
     * It must differ from IntentIntegrator.REQUEST_CODE, which the same method also handles.
     * Otherwise scanner results would take the photo branch.
     */
    public static final int REQUEST_PHOTO_CHOOSER = 321;
    /** Activity Object */
    public ProductEditorActivity editorActivity;
    /** Field from XML layout file */
    public EditText editTextName, editTextAltName, editTextBarcode,
            editTextUpc, editTextEan, editTextSku, editTextDescription, editTextSortOrder;
    /**
     * The condition spinner is visible only while the type spinner is at position 0, and its value
     * is saved only for that type.
     */
    public Spinner typeSpinner, conditionSpinner ;
    public TextInputLayout altNameLayout;
    public Spinner categorySpinner;
    public CustomEditTag tagEditor;
    /** TextInputLayout for Email */
    public TextInputLayout emailInputLayout;
    /** Model Object */
    public ProductsModel product;
    public ImageView productPhoto;
    /**
     * Holds the product colour as an index, not as a colour value; the index is read from and
     * written to the product unchanged.
     */
    public ColorChooser colorChooser;
    /** Next PLU hint */
    public TextView nextPluView;
    public ImageButton barcodeButton, weightEanButton, tagPickerButton, classificationPickerButton;
    /**
     * Shown only when the type spinner is at position 2 or 3; hidden for every other position.
     */
    public TextView typeSpinnerDescription;
    /** Whether the current view has been filled from the product */
    private boolean fieldsFilled;

    /**
     * Create a new instance of this class
     * @return Instance of this class
     */
    public static ProductEditorBasicsFragment newInstance() {
        return new ProductEditorBasicsFragment();
    }

    @Override
    public boolean isTrackedAsScreen() {
        // Reports that this page is not tracked as a screen of its own.
        return false;
    }

    /**
     * Validate required form values
     */
    @Override
    public boolean isValid(){
        // Only the name is required. When nullIfBlank gives null for the name field, an error is
        // set on it and false is returned, so requestUpdateBeforeSave stops before copying any
        // value into the product.
        if (SimpleUtils.nullIfBlank(editTextName) == null) {
            editTextName.setError(getString(R.string.error_invalid_input));
            return false;
        }
        return true;
    }

    /**
     * Check for duplicate barcode, needs to have model and TextView initiliazed as is run on main thread
     * But it still could have thread safety issues. so thats why we check for nulls...
     *
     * @param barcode
     * @param showDialog Whether to show original alert box or not.
     */
    public final void checkDuplicateBarcode(@Nullable final String barcode, final boolean showDialog) {
        // A null or empty barcode skips the query entirely, so clearing the field never shows a
        // duplicate error.
        if (TextUtils.isEmpty(barcode)) return;

        try {
            // Looks for the first other product with the same barcode that is not deleted and is
            // visible. Deleted or hidden rows never count as duplicates, and excluding this
            // product's own id keeps a saved product from matching itself.
            QueryBuilder<ProductsModel, Long> qb = ProductsModel.getQueryBuilder();
            Where<ProductsModel, Long> where = qb.where();
            where.eq(ProductsBase._Fields.BARCODE.getFieldName(), barcode);
            where.and().eq("_deleted", GenericSyncModel.NOT_DELETED);
            where.and().ne("_id", this.product.getId());
            where.and().eq(ProductsBase._Fields.VISIBLE.getFieldName(), Boolean.TRUE);
            // The query runs on the io scheduler and the result is handled on the main thread.
            // forEach subscribes at once and keeps no handle, so every call starts a separate
            // query.
            OrmLiteRx.queryForFirst(qb)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(item -> {
                        // A null item means no other product matched, and nothing is shown. The
                        // field check guards against a result that arrives when the field is no
                        // longer there.
                        if (getBarcodeEditText() == null || item == null) {
                            return;
                        }
                        // The error names the product that already uses the barcode; a match named
                        // Coffee gives "Duplicate Coffee".
                        String errorMessage = "Duplicate " + item.getName();
                        getBarcodeEditText().setError(errorMessage);
                        // fillFieldsFromProduct passes true, so a duplicate on the loaded product
                        // also raises a dialog. The barcode watcher passes false, so typing only
                        // marks the field.
                        if (showDialog) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(R.string.error_duplicate_plu_title);
                            builder.setMessage(R.string.error_duplicate_plu_desc);
                            builder.show();
                        }
                    });
        } catch (SQLException e) {
            // A failure while building the query is only logged, and the barcode field keeps its
            // current state.
            Timber.e(e);
        }
    }

    /**
     * Fill fields from model
     */
    public final void fillFieldsFromProduct() {
        SimpleUtils.setEditTextWithoutAnimation(editTextName, product.getName());
        SimpleUtils.setEditTextWithoutAnimation(editTextAltName, product.getNameAlternative());
        SimpleUtils.setEditTextWithoutAnimation(editTextBarcode, product.getBarcode());
        SimpleUtils.setEditTextWithoutAnimation(editTextSku, product.getSku());
        SimpleUtils.setEditTextWithoutAnimation(editTextEan, product.getEan13());
        SimpleUtils.setEditTextWithoutAnimation(editTextUpc, product.getUpc());
        SimpleUtils.setEditTextWithoutAnimation(editTextDescription, product.getDescriptionShort());
        // Locale.ENGLISH keeps the sort order in ASCII digits whatever the device locale is; a
        // node sort of 15 is written as "15".
        SimpleUtils.setEditTextWithoutAnimation(editTextSortOrder, String.format(Locale.ENGLISH, "%d", product.getNodeSort()));

        // Checks the stored barcode right away with the dialog enabled, so a product that already
        // clashes is reported as soon as it opens.
        checkDuplicateBarcode(product.getBarcode(), true);

        // The stored type index is applied only when it is below the length of the product_types
        // array. With a five-entry array, types 0 to 4 are selected and type 5 leaves the spinner
        // as it was.
        if (product.getItemType() < getContext().getResources().getStringArray(R.array.product_types).length) {
            // Selecting a position can run the type listener set in onCreateView. That listener
            // writes the position back into the product and may set the group or shortcut flags on
            // the activity.
            typeSpinner.setSelection(product.getItemType());
        }
        // Same bounds rule as the type, using the condition_types array.
        if (product.getConditionType() < getContext().getResources().getStringArray(R.array.condition_types).length) {
            conditionSpinner.setSelection(product.getConditionType());
        }
        colorChooser.setSelectedColorIndex(product.getColor());

        // Each stored tag is added in lower case, so the editor and the list saved back hold
        // lower-case tags only.
        if (!TextUtils.isEmpty(product.getTags())) {
            for (String tag : product.getTagsCollection()) {
                tagEditor.addTag(tag.toLowerCase());
            }
        }

        // When a cloud sync tag filter is set and the product lacks that tag, it is added to the
        // editor. The tag list written back on save then includes it.
        String globalFilterTag = PreferencesUtils.getInstance().getCloudSyncTagFilter();
        if (globalFilterTag != null) {
            if (!product.hasTag(globalFilterTag)) {
                tagEditor.addTag(globalFilterTag.toLowerCase());
            }
        }

        // The thumbnail address is the stored image URL with "/w120.jpg" appended. A placeholder
        // shows while it loads, and an error image shows if it fails.
        if (product.hasImage()) {
            Picasso.get()
                .load(product.getImageUrl() + "/w120.jpg")
                .error(R.drawable.photo_placeholder_error)
                .placeholder(R.drawable.photo_placeholder)
                .into(productPhoto);
        }
    }

    /**
     * Load next free PLU (max)
     */
    public final void loadNextPlu() {
        // Finds the highest visible numeric barcode below 999999 on the io scheduler, and the hint
        // shows the value one above it. If the highest is 1042, the hint is built with 1043.
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // SQLite casts each barcode to an integer, so text without a leading number counts
                // as 0. Only visible products are considered, and values of 999999 and above are
                // left out.
                Cursor cursor = DBHelper.getInstance().getReadableDatabase().rawQuery(
                        "select max(CAST(barcode as INTEGER)) as max_plu from products WHERE CAST(barcode as INTEGER) < 999999 and visible = 1", null);
                // Reads the single aggregate value. The subscriber shows it only when it is above
                // 0, so a zero or a missing maximum leaves the hint hidden.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int nextPlu =  cursor.getInt(0);
                    cursor.close();
                    return nextPlu;
                }
                // -2 is returned when the cursor has no row; being negative, it is never shown.
                return -2;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Integer>>() {
                    @Override
                    public Observable<? extends Integer> call(Throwable throwable) {
                        Timber.e(throwable, "Getting PLU error");
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<Integer>() {
                    @Override
                    public void call(Integer nextPluResult) {
                        // isAdded is checked because the result arrives later. A detached fragment
                        // cannot resolve getString, and its hint view is gone.
                        if (nextPluResult > 0 && isAdded()) {
                            getNextPluView().setText(getString(R.string.next_plu, nextPluResult + 1));
                            getNextPluView().setVisibility(View.VISIBLE);
                        }
                        // Logs the value even when it was not shown.
                        Timber.d("Got next Plu: %d", nextPluResult);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PHOTO_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // A null intent makes this throw. The outer catch only logs the error, and the
                    // product image is left as it was.
                    final Uri selectedMediaUri = data.getData();
                    // Shows the chosen image right away from its content URI, scaled to 400 by
                    // 400, before any copy or upload has finished.
                    Picasso.get()
                            .load(selectedMediaUri)
                            .error(R.drawable.photo_placeholder)
                            .placeholder(R.drawable.photo_placeholder)
                            .resize(400, 400)
                            .into(productPhoto);

                    // Copies the chosen content into the app cache under a random 12-character
                    // name with a .jpg suffix, on the io scheduler, so the upload can work from a
                    // plain file.
                    Observable.fromCallable(new Callable<File>() {
                        @Override
                        public File call() throws Exception {
                            InputStream inputStream = EETApp.getInstance().getContentResolver().openInputStream(selectedMediaUri);
                            File file = new File(EETApp.getInstance().getCacheDir(), "app" + SimpleUtils.getRandomString(12) + ".jpg");
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int bufferSize;
                            // Copies in 1024-byte chunks until read returns -1 at the end of the
                            // stream, writing only the bytes read in each pass.
                            while ((bufferSize = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, bufferSize);
                            }

                            fileOutputStream.flush();
                            fileOutputStream.close();
                            inputStream.close();
                            return file;
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(new Func1<File, Observable<File>>() {
                                @Override
                                public Observable<File> call(File file) {
                                    Picasso.get()
                                            .load(file)
                                            .error(R.drawable.photo_placeholder)
                                            .placeholder(R.drawable.photo_placeholder)
                                            .resize(400, 400)
                                            .into(getPhotoView());

                                    return Observable.just(file);
                                }
                            })
                            .flatMap(new Func1<File, Observable<String>>() {
                                @Override
                                public Observable<String> call(File file) {
                                    // The upload emits a string that the last step parses for a
                                    // file name; its form is set by PdfEmailUtils.
                                    return PdfEmailUtils.uploadFile(file);
                                }
                            })
                            .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                                @Override
                                public Observable<? extends String> call(Throwable e) {
                                    Timber.e(e, "Got Product Errow");
                                    EETApp.getInstance().trackException(e);
                                    return Observable.empty();
                                }
                            })
                            .delay(1000, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .forEach(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    // Splits the result at its last slash into a path, a file name
                                    // made of word characters, and a three- or four-letter
                                    // lower-case extension. Only the name is used:
                                    // "uploads/abc123.jpg" gives "abc123". A result without a
                                    // slash does not match.
                                    Pattern pattern = Pattern.compile("^(.*)\\/([\\w\\d]+)\\.([a-z]{3,4})$");
                                    Matcher matcher = pattern.matcher(s);
                                    if (matcher.matches()) {
                                        // The image URL is a fixed base followed by the global
                                        // customer id, the cash register id and the matched file
                                        // name. Only the product model is changed here.
                                        String imageUrl = String.format("https://s3-eu-west-1.amazonaws.com/product-images/resized/%s/%s/f/%s",
                                                PreferencesUtils.getInstance().getGlobalCustomerId(),
                                                PreferencesUtils.getInstance().getCashRegisterId(),
                                                matcher.group(2));
                                        getProduct().setImageUrl(imageUrl);

                                        // Six seconds later, the thumbnail is reloaded from the
                                        // new URL with the same "/w120.jpg" suffix used elsewhere.
                                        // The Handler posts to the main thread because this
                                        // callback runs there.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Picasso.get()
                                                        .load(getProduct().getImageUrl() + "/w120.jpg")
                                                        .error(R.drawable.photo_placeholder_error)
                                                        .placeholder(R.drawable.photo_placeholder)
                                                        .into(getPhotoView());
                                            }
                                        }, 6000);

                                    } else {
                                        // A result that does not fit the pattern is logged, and
                                        // the product keeps its previous image URL.
                                        Timber.e("Invalid image match");
                                    }

                                }
                            });

                } catch (Exception e) {
                    // Catches failures that happen while the chain is set up, such as a missing
                    // intent; errors inside the chain are handled by onErrorResumeNext.
                    Timber.e(e, "Upload Photo error");
                }
            }
        } else
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Only a scan with contents changes anything; a cancelled scan leaves the field and
            // the product alone. The new text also triggers the barcode watcher, which checks for
            // duplicates without a dialog.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null && scanResult.getContents() != null) {
                editTextBarcode.setText(scanResult.getContents());
                this.product.setBarcode(scanResult.getContents());
            }
        }
        // super runs for every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        // Fails before super.onAttach when the host is not ProductEditorActivity. editorActivity
        // is kept for the type listener's shortcut flag.
        if (!(context instanceof ProductEditorActivity)) {
            throw new RuntimeException("This class must be attached to ProductEditorActivity");
        }
        editorActivity = (ProductEditorActivity)context;
        super.onAttach(context);
    }

    /**
     * onCreateView
     */
    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Timber.tag applies only to the next log call made on this thread.
        Timber.tag(TAG);
        // Resetting the flag makes the next onResume fill the new views from the product again,
        // since a recreated view starts empty.
        fieldsFilled = false;
        /** Inflater stuff */
        final View view = inflater.inflate(R.layout.product_edit_page_basics, container, false);
        editTextSku = (EditText)view.findViewById(R.id.field_sku);
        editTextEan = (EditText)view.findViewById(R.id.field_ean);
        editTextUpc = (EditText)view.findViewById(R.id.field_upc);
        nextPluView = (TextView)view.findViewById(R.id.nextplu_textview);
        tagEditor = view.findViewById(R.id.field_edit_tag);
        editTextBarcode = (EditText)view.findViewById(R.id.field_barcode);
        typeSpinnerDescription = (TextView)view.findViewById(R.id.type_spinner_desc);
        typeSpinner = (Spinner)view.findViewById(R.id.type_spinner);
        conditionSpinner = (Spinner)view.findViewById(R.id.type_condition);
        categorySpinner = view.findViewById(R.id.category_spinner);

        /** Initiate TextInputLayout */
        emailInputLayout = view.findViewById(R.id.tilEmail);
        editTextName = view.findViewById(R.id.field_name);
        editTextSortOrder = view.findViewById(R.id.field_sort_order);
        editTextAltName = (EditText)view.findViewById(R.id.field_alt_name);
        productPhoto = (ImageView) view.findViewById(R.id.productPhoto);
        colorChooser = (ColorChooser) view.findViewById(R.id.colorSpectrum);
        editTextDescription = (EditText)view.findViewById(R.id.field_desc);
        barcodeButton = (ImageButton) view.findViewById(R.id.buttonBarcode);
        weightEanButton = (ImageButton) view.findViewById(R.id.buttonWeightEan);
        tagPickerButton = (ImageButton) view.findViewById(R.id.buttonTagPicker);
        classificationPickerButton = (ImageButton) view.findViewById(R.id.buttonClassificationPicker);

        altNameLayout = view.findViewById(R.id.alt_name_layout);
        // Lets the user edit tags; a deleted tag is removed from the editor's own list, which is
        // the list read on save.
        tagEditor.setEditable(true);
        tagEditor.setTagDeletedCallback(new EditTag.TagDeletedCallback() {
            @Override
            public void onTagDelete(String msg) {
                getTagEditor().removeTag(msg);
            }
        });

        // The alternative name field is hidden unless the print-alt-name preference is on. Its
        // text is still written to the product on save.
        if (!PreferencesUtils.getInstance().isPrintItemAltName()) {
            altNameLayout.setVisibility(View.GONE);
        }

        // The PLU hint stays hidden until loadNextPlu finds a value above 0.
        nextPluView.setVisibility(View.GONE);

        // The sort-order field is shown only when products are sorted by "node". When hidden, it
        // still holds the value filled from the product, and that value is saved.
        if (!"node".equals(PreferencesUtils.getInstance().getProductOrderSort())) {
            (view.findViewById(R.id.node_sort_layout)).setVisibility(View.GONE);
        }

        // Tapping the photo reloads the thumbnail from the product's stored URL, or shows a short
        // toast when the product has no image.
        productPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getProduct() != null && getProduct().hasImage()) {
                    Picasso.get()
                            .load(getProduct().getImageUrl() + "/w120.jpg")
                            .error(R.drawable.photo_placeholder_error)
                            .placeholder(R.drawable.photo_placeholder)
                            .into(getPhotoView());
                } else {
                    Toast.makeText(getContext(), "Missing image", Toast.LENGTH_SHORT).show();
                }
            }
        });

        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan is started on the host activity, so its result reaches the activity
                // first. The scan branch of onActivityResult here handles it when the activity
                // passes it on.
                IntentIntegrator integrator = new IntentIntegrator(ProductEditorBasicsFragment.this.getActivity());
                integrator.initiateScan();
            }
        });

        classificationPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the distinct UPC values on the io scheduler and offers them in a list
                // dialog. The choice is upper-cased into the UPC field only; the product gets it
                // on save.
                ProductsModel.getDistinctUpc()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .forEach(new Action1<Set<String>>() {
                            @Override
                            public void call(Set<String> upcValues) {
                                final List<String> items = new ArrayList<>(upcValues);
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items);
                                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        getUpcEditText().setText(items.get(which).toUpperCase());
                                    }
                                });
                                builder.show();
                            }
                        });
            }
        });

        tagPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker pattern for tags: the chosen tag is lower-cased and added to the tag
                // editor.
                ProductsModel.getDistinctTags()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .forEach(new Action1<Set<String>>() {
                            @Override
                            public void call(Set<String> tags) {
                                final List<String> items = new ArrayList<>(tags);
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items);
                                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        getTagEditor().addTag(items.get(which).toLowerCase());
                                    }
                                });
                                builder.show();
                            }
                        });
            }
        });


        weightEanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a numeric prompt that turns a weight in grams into a 13-digit EAN stored
                // on the product.
                final GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_weight_ean);
                dialog.setEditText(R.string.product_prompt_weight_ean);
                dialog.setMessage(R.string.product_prompt_weight_ean);
                dialog.setMessageNumeric(true);
                dialog.setButtonPositive(R.string.ok);
                dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Text that does not parse as a number gives null, and the dialog then
                            // changes nothing.
                            Double grams = SimpleUtils.parseAsDouble(dialog.getEditTextValue().toString(), null);
                            if (grams != null) {
                                // Builds a 13-digit weight code: "29", the whole grams as four
                                // zero-padded digits (the fraction is dropped, so 250.7 gives
                                // 250), then seven zeros. For example, 250 gives 2902500000000.
                                // From 10000 grams up the gram part takes five or more digits; a
                                // code longer than 13 characters is not stored.
                                String code = String.format(Locale.US, "29%04d%07d", grams.intValue(), 0);

                                // Entered text of exactly 13 characters replaces the gram-based
                                // code. Its first six characters are kept and the last seven set
                                // to zero, so 2912345678901 becomes 2912340000000.
                                if (dialog.getEditTextValue().toString().length() == 13) {
                                    code = dialog.getEditTextValue().toString().substring(0, 6) + "0000000";
                                }

                                // Only a 13-character result is written, to both the product and
                                // the EAN field.
                                if (code.length() == 13) {
                                    ProductEditorBasicsFragment.this.getProduct().setEan13(code);
                                    ProductEditorBasicsFragment.this.getEanEditText().setText(code);
                                }
                            }
                        }
                    }
                });
                dialog.show(ProductEditorBasicsFragment.this.getActivity().getSupportFragmentManager(), "note-edit-simple");
            }
        });

        // Each change clears the barcode error, and afterTextChanged starts a new duplicate query
        // without a dialog. Each keystroke therefore runs one query.
        editTextBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (getBarcodeEditText() != null) {
                    getBarcodeEditText().setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // checkDuplicateBarcode reads the product id, so no check is run before a product
                // is set.
                if (ProductEditorBasicsFragment.this.getProduct() == null) {
                    return;
                }

                ProductEditorBasicsFragment.this.checkDuplicateBarcode(editable.toString(), false);
            }
        });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
                                       long id) {
                // The spinner position is stored as the product's item type, so these positions
                // act as type codes.
                if (pos == 2 || pos == 3) {
                    getTypeDescriptionView().setVisibility(View.VISIBLE);
                } else {
                    getTypeDescriptionView().setVisibility(View.GONE);
                }

                // INVISIBLE hides the condition spinner but keeps its space, so the layout does
                // not shift when the type changes.
                if (pos == 0) {
                    getConditionSpinner().setVisibility(View.VISIBLE);
                } else {
                    getConditionSpinner().setVisibility(View.INVISIBLE);
                }

                // This cast is backed by the host check in onAttach.
                ProductEditorActivity act = (ProductEditorActivity)getActivity();


                // Position 4 marks the product as a group on the activity. Picking another type
                // afterwards does not clear the flag here.
                if (pos == 4) {
                    //Tell the activity that the product is a group
                    act.setShowAsGroup(true);
                }

                // The type is written to the product at once, before any save, and is written
                // again in requestUpdateBeforeSave.
                getProduct().setItemType(pos);

                // Position 12 turns on the activity's shortcut display; as with the group flag,
                // nothing here turns it off.
                if (pos == 12) {
                    getEditorActivity().setDisplayShortCut(true);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        ImageButton buttonPhoto = (ImageButton)view.findViewById(R.id.buttonPhoto);
        buttonPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for any image through a chooser; the result comes back to this fragment's
                // onActivityResult under REQUEST_PHOTO_CHOOSER.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(Intent.createChooser(intent, "Select profile picture"), REQUEST_PHOTO_CHOOSER);
            }
        });

        /** Return view */
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the PLU hint. The fields and the categories are filled only on the
        // first resume after the view is created, so typed edits are kept.
        loadNextPlu();
        if (fieldsFilled) {
            return;
        }
        fieldsFilled = true;
        fillFieldsFromProduct();
        // Categories load on the io scheduler. Once the adapter arrives, the spinner selects the
        // entry whose id equals the product's category id.
        fetchCategorySpinnerAdapter(getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<UniversalAdapter<CategoriesModel>>() {
                    @Override
                    public void call(UniversalAdapter<CategoriesModel> adapter) {
                        ProductEditorBasicsFragment.this.getCategorySpinner().setAdapter(adapter);
                        for (int i = 0; i < adapter.getCount(); i++) {
                            // The loop does not stop at a match, so repeated ids select the last
                            // one. With no match, the spinner keeps its default selection.
                            if (adapter.getItem(i).getObj().getId().equals(ProductEditorBasicsFragment.this.getProduct().getIdCategory())) {
                                ProductEditorBasicsFragment.this.getCategorySpinner().setSelection(i);
                            }
                        }
                    }
                });
    }

    @Override
    public boolean requestUpdateBeforeSave() {
        // Returns false without touching the product when the view or the product is missing, so
        // the caller should treat false as "not updated".
        if (getView() == null || this.product == null) {
            return false;
        }

        // Sends an IME done action to the tag editor before its tag list is read, as the
        // keyboard's done key would.
        tagEditor.onEditorAction(null, EditorInfo.IME_ACTION_DONE, null);

        // On failed validation nothing below runs, so the product keeps every value it had before
        // this call.
        if (!isValid()) {
            return false;
        }

        // The selected record is null while the category adapter has not loaded. In that case the
        // product keeps its current category.
        @SuppressWarnings("unchecked")
        UniversalAdapter.UniversalAdapterRecord<CategoriesModel> catRecord = (UniversalAdapter.UniversalAdapterRecord<CategoriesModel>) categorySpinner.getSelectedItem();
        if (catRecord != null) {
            CategoriesModel cat = catRecord.obj;
            product.setIdCategory(cat.getId());
        }

        // Names are trimmed before the blank check, so a name of only spaces cannot pass.
        product.setName(SimpleUtils.nullIfBlank(editTextName.getText().toString().trim()));
        product.setNameAlternative(SimpleUtils.nullIfBlank(editTextAltName.getText().toString().trim()));
        product.setItemType(typeSpinner.getSelectedItemPosition());
        product.setEan13(SimpleUtils.nullIfBlank(editTextEan));
        product.setBarcode(SimpleUtils.nullIfBlank(editTextBarcode));
        product.setSku(SimpleUtils.nullIfBlank(editTextSku));
        // Tags are joined with commas and then normalized; the tags "food" and "hot" give
        // "food,hot" before normalizing.
        product.setTags(SimpleUtils.normalizeTags(TextUtils.join(",", tagEditor.getTagList().toArray(new String[]{}))));
        product.setColor(colorChooser.getSelectedColorIndex());
        product.setDescriptionShort(SimpleUtils.nullIfBlank(editTextDescription));

        // An empty sort field stores 0. Text that Long.parseLong rejects, such as "1.5", leaves
        // the previous value; "-3" is accepted.
        if (TextUtils.isEmpty(editTextSortOrder.getText().toString())) {
            product.setNodeSort(0L);
        } else {
            try {
                product.setNodeSort(Long.parseLong(editTextSortOrder.getText().toString()));
            } catch (Exception e) {
                //Invalid number keeps the previous value
            }
        }

        // Condition applies only to type 0; every other type has its condition reset to 0.
        if (product.getItemType() != 0) {
            product.setConditionType(0);
        } else {
            product.setConditionType(conditionSpinner.getSelectedItemPosition());
        }

        // In the Czech edition, a VAT-exempt type sets the PST rate to 1.0; any other case leaves
        // the rate as it was.
        if (product.isVATExemptType() && FikVersionUtils.getInstance().isCzechEdition()) {
            product.setTaxPstRate(1.0D);
        }

        // The UPC is upper-cased and stripped of everything but letters and digits, so "ab-12 c"
        // becomes "AB12C". Only an empty field stores null; a field of only spaces becomes an
        // empty string.
        String upc = editTextUpc.getText().toString();
        if (TextUtils.isEmpty(upc)) {
            product.setUpc(null);
        } else {
            product.setUpc(upc.toUpperCase().replaceAll("[^A-Za-z0-9]", ""));
        }

        // True tells the caller the product now holds the form values.
        return true;
    }

    /**
     * The form is filled from this product on the first onResume after the view is created; setting
     * it does not refresh views that are already shown.
     */
    @Override
    public void setProduct(@NotNull ProductsModel product) {
        this.product = product;
    }

    /**
     * Returns a cold Observable: the query runs only when subscribed, on whatever scheduler the
     * caller picks. It emits one adapter of visible, non-deleted categories ready for a spinner.
     */
    public static Observable<UniversalAdapter<CategoriesModel>> fetchCategorySpinnerAdapter(final Context context) {
        QueryBuilder<CategoriesModel, Long> qb = CategoriesModel.getDao().queryBuilder();
        Where<CategoriesModel, Long> where = qb.where();

        try {
            where.eq(CategoriesBase._Fields.VISIBLE.getFieldName(), true);
            where.and().ne("_deleted", GenericSyncModel.DELETED);
            // Ordering by parent id and then by name puts categories with parent 0 first. Child
            // categories are grouped by parent id rather than placed directly under their parent.
            qb.orderBy(CategoriesBase._Fields.ID_CATEGORY_PARENT.getFieldName(), true);
            qb.orderBy(CategoriesBase._Fields.NAME.getFieldName(), true);
        } catch (SQLException e) {
            // A failure while building the conditions is printed, and the query still runs with
            // what was added.
            e.printStackTrace();
        }

        return OrmLiteRx.query(qb)
                .map(new Func1<List<CategoriesModel>, UniversalAdapter<CategoriesModel>>() {
                    @Override
                    public UniversalAdapter<CategoriesModel> call(List<CategoriesModel> results) {
                        UniversalAdapter<CategoriesModel> adapter = new UniversalAdapter<CategoriesModel>(context);
                        for (CategoriesModel category : results) {
                            // Non-visible rows are also skipped in memory, on top of the
                            // visibility filter in the query.
                            if (!category.visible) continue;
                            UniversalAdapter.UniversalAdapterRecord<CategoriesModel> adaptRecord = new UniversalAdapter.UniversalAdapterRecord<CategoriesModel>();
                            // Top-level categories (parent 0) show their plain name; every other
                            // category is prefixed with " > ".
                            if (category.getIdCategoryParent() == 0) {
                                adaptRecord.firstLine = category.getName();
                            } else {
                                adaptRecord.firstLine = " > " + category.getName();
                            }
                            adaptRecord.obj = category;
                            adapter.addItem(adaptRecord);
                        }
                        return adapter;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends UniversalAdapter<CategoriesModel>>>() {
                    @Override
                    public Observable<? extends UniversalAdapter<CategoriesModel>> call(Throwable throwable) {
                        Timber.e(throwable, "Loading categories error");
                        EETApp.getInstance().trackException(throwable);
                        return Observable.empty();
                    }
                });
    }

    /**
     * Package-private accessors that the anonymous listeners and callbacks above use to reach the
     * current fields of this fragment.
     */
    CustomEditTag getTagEditor() {
        return tagEditor;
    }

    ProductsModel getProduct() {
        return this.product;
    }

    Spinner getCategorySpinner() {
        return categorySpinner;
    }

    TextView getNextPluView() {
        return nextPluView;
    }

    ImageView getPhotoView() {
        return productPhoto;
    }

    EditText getUpcEditText() {
        return editTextUpc;
    }

    EditText getEanEditText() {
        return editTextEan;
    }

    EditText getBarcodeEditText() {
        return editTextBarcode;
    }

    TextView getTypeDescriptionView() {
        return typeSpinnerDescription;
    }

    Spinner getConditionSpinner() {
        return conditionSpinner;
    }

    ProductEditorActivity getEditorActivity() {
        return editorActivity;
    }
}
