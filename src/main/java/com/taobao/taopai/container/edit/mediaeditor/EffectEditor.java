/*
 * Applies and reads editing effects on a project: special-effect tracks, a filter, skin
 * beautifying and face shaping. addEffect dispatches on Effect.type and writes the effect into the
 * project through ProjectCompat. It then tells the CompositorContext which track changed and
 * notifies data-binding observers. getEffects reads the same project state back as fresh Effect
 * wrappers. Special effects are groups under the project's root effect track: a non-virtual add
 * pushes one and undo pops, while a virtual add only replaces a preview overlay that is also
 * cached here.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.databinding.BaseObservable;
import android.support.annotation.Nullable;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.BeautyData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.edit.EffectTrackEditor;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

public class EffectEditor extends BaseObservable implements IMediaEditor {

	/**
	 * Carries one effect into addEffect or out of getEffects. The class of data depends on type:
	 * EffectTrack for special effects, and FilterRes1, BeautyData or ShapeData for the others.
	 * show false skips enabling beauty or shape and skips the filter track refresh; virtual
	 * matters only for special effects.
	 */
	public static class Effect {
		public static final String TYPE_SPEFFECT = "type_speffect";
		public static final String TYPE_FILTER = "type_filter";
		public static final String TYPE_BEAUTY = "type_beauty";
		public static final String TYPE_BEAUTYSHAPE = "type_beautyshape";

		public String type;
		public Object data;
		public boolean show = true;
		public boolean virtual = false;
	}

	private Project project;
	private CompositorContext mCompositor;
	//特效覆盖道
	private TrackGroup effectTrackOverlay;

	public EffectEditor(Project project, CompositorContext compositor) {
		this.project = project;
		this.mCompositor = compositor;
	}

	/**
	 * Creates an EffectTrack node in the project's document without inserting it anywhere; when it
	 * is passed back as Effect.data, addSpEffect reads its effect and its in and out points.
	 */
	public EffectTrack createEffectTrack() {
		TixelDocument document = project.getDocument();
		EffectTrack effectTrack = document.createNode(EffectTrack.class);
		return effectTrack;
	}

	public void addEffect(Effect effect) {

		// Type must be non-null, since a string switch throws NullPointerException on null; an
		// unknown type matches no case and changes nothing.
		switch (effect.type) {
		case Effect.TYPE_SPEFFECT:
			addSpEffect(effect);
			break;
		case Effect.TYPE_FILTER:
			if (effect.data != null && effect.data instanceof FilterRes1) {
				// The filter is stored as the recorder filter while recording and as the video
				// filter while editing; under any other condition neither is written, yet the
				// refresh and notification below still run.
				if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
					ProjectCompat.setRecorderFilter(project, (FilterRes1) effect.data);
				} else if (mCompositor.getCondition() == ProviderCondition.Condition.VIDEO) {
					ProjectCompat.setFilter(project, (FilterRes1) effect.data);
				}
				if (effect.show) {
					mCompositor.filterTrackChange();
				}
				notifyPropertyChanged(9);
			}
			break;
		case Effect.TYPE_BEAUTY:
			// With show false the project's beauty settings are left untouched, but the compositor
			// refresh and observer notification still run.
			if (effect.show) {
				ProjectCompat.setSkinBeautifierEnable(this.project, true);
				if (effect.data != null && effect.data instanceof BeautyData) {
					ProjectCompat.setBeautyDataOld("",this.project, (BeautyData) effect.data);
				}
			}
			mCompositor.beautyTrackChange();
			notifyPropertyChanged(35);
			break;
		case Effect.TYPE_BEAUTYSHAPE:
			if (effect.show) {
				ProjectCompat.setFaceShaperEnable(this.project, true);
				if (effect.data != null && effect.data instanceof ShapeData) {
					ProjectCompat.setShapeData(this.project, (ShapeData)effect.data);
				}
			}
			mCompositor.beautyShapeTrackChange();
			notifyPropertyChanged(36);
			break;
		}
	}

	private void addSpEffect(Effect effect) {
		EffectTrack data = (EffectTrack) effect.data;
		TixelDocument doc = project.getDocument();
		TrackGroup rootTrack = ProjectCompat.getEffectTrack(this.project);
		// A virtual add only previews: the inserted group replaces the project's overlay and is
		// cached for getEffectTrackOverlay, and nothing is pushed, so undo does not reach it; the
		// next non-virtual add clears it.
		if (effect.virtual) {
			effectTrackOverlay = EffectTrackEditor.insert(doc, rootTrack, data.getEffect(), data.getInPoint(),
					data.getOutPoint());
			ProjectCompat.setEffectTrackOverlay(this.project, effectTrackOverlay);
			mCompositor.effectTrackChange();
			mCompositor.play(false);

		} else {
			// A committed add clears any preview overlay here and in the project, then pushes the
			// new group onto the project's effect stack that undo pops from.
			effectTrackOverlay = null;
			TrackGroup effectTrackGroup = EffectTrackEditor.insert(doc, rootTrack, data.getEffect(), data.getInPoint(),
					data.getOutPoint());
			ProjectCompat.pushEffectTrack(this.project, effectTrackGroup);
			ProjectCompat.setEffectTrackOverlay(this.project, null);
			mCompositor.effectTrackChange();
			mCompositor.play(true);
		}
		notifyPropertyChanged(10);
	}

	/**
	 * Only special effects have an undo, which pops the project's effect track stack and refreshes
	 * the compositor; other types are ignored.
	 */
	public void undo(String type) {
		switch (type) {
		case Effect.TYPE_SPEFFECT:
			ProjectCompat.popEffectTrack(this.project);
			mCompositor.effectTrackChange();
			notifyPropertyChanged(10);
			break;
		}
	}

	/**
	 * Returns a new list on each call, empty when nothing of that type is set; special effects
	 * yield one entry per child of the root effect track, and each child is cast to EffectTrack.
	 */
	public List<Effect> getEffects(String type) {
		List<Effect> effects = new ArrayList<>();
		switch (type) {
		case Effect.TYPE_SPEFFECT:
			// The root effect track is read into a local, so the cached overlay field keeps the
			// preview group for getEffectTrackOverlay.
			TrackGroup effectTrackGroup = ProjectCompat.getEffectTrack(this.project);
			if (effectTrackGroup != null) {
				for (Node node : effectTrackGroup.getChildNodes()) {
					EffectTrack data = (EffectTrack) node;
					Effect effect = new Effect();
					effect.type = Effect.TYPE_SPEFFECT;
					effect.data = data;
					effects.add(effect);
				}
			}
			break;
		case Effect.TYPE_FILTER:
			FilterRes1 filterRes = null;
			if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
				filterRes = ProjectCompat.getRecordFilter(this.project);
			} else if (mCompositor.getCondition() == ProviderCondition.Condition.VIDEO) {
				filterRes = ProjectCompat.getFilter(this.project);
			}
			if (filterRes != null) {
				Effect effect = new Effect();
				effect.type = Effect.TYPE_FILTER;
				effect.data = filterRes;
				effects.add(effect);
			}
			break;
		case Effect.TYPE_BEAUTY:
			BeautyData beautyData = ProjectCompat.getBeautyData(this.project);
			if (beautyData != null) {
				// The enabled flag is kept separately in the project, so it is copied onto the
				// returned data object before wrapping.
				beautyData.isEnabled = ProjectCompat.isSkinBeautifierEnable(this.project);
				Effect effect = new Effect();
				effect.type = Effect.TYPE_BEAUTY;
				effect.data = beautyData;
				effects.add(effect);
			}
			break;
		case Effect.TYPE_BEAUTYSHAPE:
			ShapeData shapeData = ProjectCompat.getShapeData(this.project);
			if (shapeData != null) {
				shapeData.isEnabled = ProjectCompat.isFaceShaperEnable(this.project);
				Effect effect = new Effect();
				effect.type = Effect.TYPE_BEAUTYSHAPE;
				effect.data = shapeData;
				effects.add(effect);
			}
			break;

		}
		return effects;
	}

	@Nullable
	public TrackGroup getEffectTrackOverlay() {
		return effectTrackOverlay;
	}

	@Nullable
	public TrackGroup getEffectTrack() {
		return project != null ? ProjectCompat.getEffectTrack(this.project) : null;
	}

	/**
	 * Left empty; changes are written into the project as addEffect and undo run.
	 */
	@Override
	public void commit() {

	}
}
