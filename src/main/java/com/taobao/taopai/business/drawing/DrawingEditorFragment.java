/*
 * Hosts the drawing editor and reports what happened in it to the caller through sendResult.
 * onActivityCreated reads the element name and optional safe rect from the arguments, and gets the
 * DocumentProvider from the host context. It then chains DrawingModel, DrawingViewModel and the
 * DrawingEditorView made in onCreateView. Property 39 from the view model becomes an edit start or
 * stop code. Property 38, when nothing is selected, sends RESULT_OK with parallel arrays of poster
 * bitmaps, drawing names and drawing JSON, which the static getters read back.
 */
package com.taobao.taopai.business.drawing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.drawing.editor.DrawingEditorView;
import com.taobao.taopai.business.ui.common.ResponseFragmentV2;
import com.taobao.tixel.api.effect.control.DocumentProvider;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.shape.DomElement;
import com.taobao.tixel.dom.v1.TixelDocument;

import java.util.Arrays;

public class DrawingEditorFragment extends ResponseFragmentV2 {
    /**
     * Local base for result codes, giving edit start 1 and edit stop 2; both differ from
     * Activity.RESULT_OK (-1), which carries the drawings.
     */
    private static final int RESULT_FIRST_USER = 1;
    public static final int RESULT_CONTENT_EDIT_START = RESULT_FIRST_USER + 0;
    public static final int RESULT_CONTENT_EDIT_STOP = RESULT_FIRST_USER + 1;
    private static final String KEY_SAFE_RECT
            = "safe-rect";
    private static final String KEY_ELEMENT_NAME
            = "el-name";

    /**
     * Fallback safe rects used when the arguments carry none, chosen by getDefaultSafeRect from
     * the document's orientation.
     */
    private static final Rect DEFAULT_SAFE_RECT_PORTRAIT = new Rect(75, 330, 645, 760);
    private static final Rect DEFAULT_SAFE_RECT_LANDSCAPE = new Rect(525, 160, 675, 590);

    private static final String KEY_RESULT_NAME_LIST = "name-list";
    private static final String KEY_RESULT_DRAWING_LIST = "drawing-list";
    private static final String KEY_RESULT_POSTER_LIST = "poster-list";

    public static String[] getResultNameList(@NonNull Intent intent) {
        return intent.getStringArrayExtra(KEY_RESULT_NAME_LIST);
    }

    public static String[] getResultDrawingList(@NonNull Intent intent) {
        return intent.getStringArrayExtra(KEY_RESULT_DRAWING_LIST);
    }

    /**
     * A Parcelable[] read back after the intent is unparcelled is not a Bitmap[], so its elements
     * are copied into one.
     */
    public static Bitmap[] getResultPosterList(@NonNull Intent intent) {
        final Parcelable[] posters = intent.getParcelableArrayExtra(KEY_RESULT_POSTER_LIST);
        return posters == null ? null : Arrays.copyOf(posters, posters.length, Bitmap[].class);
    }

    private DrawingViewModel viewModel;
    private DrawingModel model;
    private DrawingEditorView editorDecorBinding;

    /**
     * Turns view-model property changes into results; other property ids are ignored.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // 38: selection changed, 39: edit state changed
            if (38 == propertyId) {
                onActiveDrawingChanged();
            } else if (39 == propertyId) {
                onMutableDrawingChanged();
            }
        }
    };

    public DrawingModel getModel() {
        return this.model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.taopai_fragment_drawing_editor, container, false);
        this.editorDecorBinding = new DrawingEditorView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle args = this.getArguments();
        final String elementName = args.getString(KEY_ELEMENT_NAME);
        final Rect safeRectArg = args.getParcelable(KEY_SAFE_RECT);
        final Context context = this.getContext();
        // The host context has to implement ObjectLocator, or this cast throws.
        final DocumentProvider documentProvider = ((ObjectLocator<Object>) context).locate(this, DocumentProvider.class);
        // A rect from the arguments takes priority over the orientation default.
        final Rect safeRect = safeRectArg != null ? safeRectArg : getDefaultSafeRect(documentProvider.getDocument());
        model = new DrawingModel(context, elementName, documentProvider);
        model.setSafeRect(safeRect);
        viewModel = new DrawingViewModel(model);
        viewModel.addOnPropertyChangedCallback(onPropertyChanged);
        editorDecorBinding.setModel(viewModel);
    }

    @Override
    public void onDestroyView() {
        this.editorDecorBinding.unbind();
        super.onDestroyView();
    }

    /**
     * Acts only once the selection is cleared, for example after deleteSelected. All three arrays
     * come from the same drawing list in the same order, so index i refers to the same drawing in
     * each.
     */
    private void onActiveDrawingChanged() {
        if(model.getSelected() != null){
            return;
        }

        final Bitmap[] posters = model.renderPosters();
        final String[] names = model.getDrawingNames();
        final String[] drawings = model.getDrawingContents();

        final Intent result = new Intent();
        result.putExtra(KEY_RESULT_POSTER_LIST, posters);
        result.putExtra(KEY_RESULT_NAME_LIST, names);
        result.putExtra(KEY_RESULT_DRAWING_LIST, drawings);

        sendResult(Activity.RESULT_OK, result);
    }

    private void onMutableDrawingChanged() {
        // A non-null edit copy means startEdit made one and neither confirm nor cancel has cleared
        // it yet.
        final DomElement edit = model.getEditBackup();
        if(edit == null){
            sendResult(RESULT_CONTENT_EDIT_STOP, null);
        } else {
            sendResult(RESULT_CONTENT_EDIT_START, null);
        }
    }

    /**
     * A wider-than-tall document gets the landscape rect; a square or taller one gets the portrait
     * rect. The returned static Rect is shared, and the model copies it in setSafeRect rather than
     * keeping it.
     */
    private static Rect getDefaultSafeRect(DomDocument document) {
        final TixelDocument documentImpl = (TixelDocument) document;
        final int width = documentImpl.getWidth();
        final int height = documentImpl.getHeight();
        if (width > height) {
            return DEFAULT_SAFE_RECT_LANDSCAPE;
        } else {
            return DEFAULT_SAFE_RECT_PORTRAIT;
        }
    }
}
