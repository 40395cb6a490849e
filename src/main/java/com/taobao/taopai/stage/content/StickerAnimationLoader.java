/*
 * Turns a sticker description into render data for its sprite-sheet animations: one shared vertex
 * buffer, one shared buffer of per-frame index records, a list of image files, and one looping
 * ValueAnimator for each sprite. load() must run first, because every getter reads the lists and
 * buffers that it allocates. load() passes each sub-resource to addSubRes, which routes it by
 * typeI to the normal list or the overlay list. createSprite then appends that sprite's quads and
 * frame records and registers each sheet's image file. The position of a file in files is the
 * texture index stored in the keyframes and in the records.
 */
package com.taobao.taopai.stage.content;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.opengl.Matrix;

import com.taobao.taopai.business.beautysticker.json.FrameInfo1;
import com.taobao.taopai.business.beautysticker.json.RectObject;
import com.taobao.taopai.business.beautysticker.json.SpriteSheet1;
import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.beautysticker.json.StickerSubRes1;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class StickerAnimationLoader {
	private final StickerRes1 sticker;
	private final File dir;

	public StickerAnimationLoader(StickerRes1 sticker, File dir) {
		this.sticker = sticker;
		this.dir = dir;
	}

	private ArrayList<StickerSprite> normalSprites;
	private ArrayList<StickerSprite> overlaySprites;
	private ByteBuffer vertexBuffer;
	private ByteBuffer indexBuffer;
	/**
	 * Texture index N refers to the file at position N in this list.
	 */
	private ArrayList<File> files;

	public void load() {
		// Capacity is fixed at 1 MiB for each buffer, and a put past that throws
		// BufferOverflowException.
		vertexBuffer = ByteBuffer.allocate(1024 * 1024);
		vertexBuffer.order(ByteOrder.nativeOrder());

		indexBuffer = ByteBuffer.allocateDirect(1024 * 1024);
		indexBuffer.order(ByteOrder.nativeOrder());

		files = new ArrayList<>();

		normalSprites = new ArrayList<>();
		overlaySprites = new ArrayList<>();

		StickerSubRes1[] resList = sticker.res;
		for (StickerSubRes1 subRes : resList) {
			addSubRes(subRes);
		}

		// Rewind moves the position back to 0 so readers start at the first byte; the limit stays
		// at capacity, not at the last byte written.
		vertexBuffer.rewind();
		indexBuffer.rewind();
	}

	public ByteBuffer getVertexBuffer() {
		return vertexBuffer;
	}


	/**
	 * The array order matches the texture indexes written into the frame records.
	 */
	public File[] getFiles() {
		return files.toArray(new File[0]);
	}

	public int getNormalSpriteCount() {
		return normalSprites.size();
	}

	public StickerSprite getNormalSprite(int index) {
		return normalSprites.get(index);
	}

	public int getOverlaySpriteCount() {
		return overlaySprites.size();
	}

	public StickerSprite getOverlaySprite(int index) {
		return overlaySprites.get(index);
	}

	private final float[] projectionMatrix = new float[16];
	private final float[] modelMatrix = new float[16];

	/**
	 * Writes the overlay sprite's projection times translation into output; for an aspect mode
	 * outside 0 to 3 it returns without writing, so output keeps its old contents.
	 */
	public void computeSpriteMatrix(int index, int viewWidth, int viewHeight, float[] output) {
		StickerSprite sprite = overlaySprites.get(index);

		int aspectMode = FaceSticker.aspectModeOf(viewWidth, viewHeight);
		switch (aspectMode) {
			case 0:
			case 1:
			case 2:
			case 3:
				break;
			default:
				// no sprite for this screen
				return;
		}

		// Example: scale 0.5 gives spriteW 1.0, half the width of the -1..1 range; a 100x200 frame
		// then gives spriteH 2.0.
		float spriteW = sprite.scale * 2.0f;
		float spriteH = (float) sprite.height / sprite.width * spriteW;

		float halfW = spriteW / 2.0f;
		float halfH = spriteH / 2.0f;

		float offsetX = sprite.getOffsetX(aspectMode);
		float offsetY = sprite.getOffsetY(aspectMode);

		// With zero offsets the left edge sits at -1 (centerX -0.5 for the example); each unit of
		// offset moves the sprite by one full sprite width or height.
		float centerX = -1.0f + halfW + offsetX * halfW * 2.0f;

		float aspect = (float)viewHeight / viewWidth;
		// For a 1080x1920 view, aspect is about 1.778, so with halfH 1.0 the top edge sits at y =
		// aspect and centerY is about 0.778.
		float centerY = aspect - halfH - offsetY * halfH * 2.0f;

		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, centerX, centerY, 0);

		// The ortho projection maps x -1..1 and y -aspect..aspect to clip space, so units stay
		// square; the matrix carries only a translation, and the size comes from the vertex data.
		Matrix.orthoM(projectionMatrix, 0, -1.0f, 1.0f, -aspect, aspect, 1, -1);
		Matrix.multiplyMM(output, 0, projectionMatrix, 0, modelMatrix, 0);
	}

	private void addSubRes(StickerSubRes1 subRes) {
		// A typeI outside the listed cases adds no sprite and no files.
		switch (subRes.typeI) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				addNormalSprite(subRes, subRes.typeI);
				return;
			case 16:
			case 17:
				addOverlaySprite(subRes);
				return;
		}
	}

	private void addNormalSprite(StickerSubRes1 subRes, int usage) {
		StickerSprite sprite = createSprite(subRes, usage, false);
		normalSprites.add(sprite);
	}

	private void addOverlaySprite(StickerSubRes1 subRes) {
		StickerSprite sprite = createSprite(subRes, -1, true);
		overlaySprites.add(sprite);
	}

	private StickerSprite createSprite(StickerSubRes1 subRes, int usage, boolean overlay) {
		StickerSprite sprite = new StickerSprite();
		// Byte position in indexBuffer where this sprite's 16-byte frame records begin.
		sprite.bufferOffset = indexBuffer.position();
		sprite.aspectModeMask = subRes.aspectModeMask;
		sprite.scale = subRes.scale;
		sprite.action = subRes.actionI;

		// Slot 0 takes the general offset and slots 1 to 3 take the offsets for each mode; a
		// missing array, or one whose length isn't 2, leaves that slot at 0.
		applyOffset(sprite, 0, subRes.offset);
		applyOffset(sprite, 1, subRes.mode1v1Offset);
		applyOffset(sprite, 2, subRes.mode3v4Offset);
		applyOffset(sprite, 3, subRes.mode16v9Offset);

		// use first frame as size reference
		RectObject frame = subRes.spriteSheetList[0].frames[0].frame;
		sprite.width = frame.w;
		sprite.height = frame.h;

		// overlay has no color, so align it with 16 bytes
		boolean hasColor = !overlay;
		// Vertex stride: x, y, u, v give 16 bytes; normal sprites add two more floats, for 24
		// bytes.
		int alignment = overlay ? 4 * 4 : 4 * 6;

		// Total time of all frames across all sheets; times 1000 it becomes the animator's length
		// in milliseconds.
		float duration = 0;
		for (SpriteSheet1 sheet : subRes.spriteSheetList) {
			for (FrameInfo1 frame2 : sheet.frames) {
				duration += frame2.duration;
			}
		}
		sprite.duration = duration;

		ArrayList<Keyframe> textureIndexKeyframes = new ArrayList<>();
		ArrayList<Keyframe> vertexIndexKeyframes = new ArrayList<>();

		float timeOffset = 0;
		for (int i = 0; i < subRes.spriteSheetList.length; i++) {
			SpriteSheet1 sheet = subRes.spriteSheetList[i];
			int sheetWidth = sheet.meta.size.w;
			int sheetHeight = sheet.meta.size.h;

			float offX;
			float offY;
			// Normal sprites carry their offset inside the vertex positions; overlays get zero
			// here and are placed by computeSpriteMatrix.
			if (subRes.offset != null && !overlay) {
				offX = subRes.offset[0];
				offY = subRes.offset[1];
			} else {
				offX = 0.0f;
				offY = 0.0f;
			}
			float scale = subRes.scale;

			int position = vertexBuffer.position();
			// Rounds the position up to a multiple of the stride so that position / stride is a
			// whole vertex index; for example, 100 with stride 24 becomes 120, which is vertex 5.
			position = (position + alignment - 1) / alignment * alignment;
			vertexBuffer.position(position);

			// Taken before the add, so it equals this file's position in files; dataList[i] must
			// name the image for spriteSheetList[i].
			int textureIndex = files.size();
			String file = subRes.dataList[i];
			files.add(new File(dir, file));

			for (FrameInfo1 frameInfo : sheet.frames) {
				// The fraction is the frame's start time over the total; frames of 0.1, 0.1 and
				// 0.2 start at 0, 0.25 and 0.5.
				float fraction = duration > 0 ? timeOffset / duration : 0.0f;

				// Index of the first of the four vertices this frame is about to write.
				int vertexIndex = vertexBuffer.position() / alignment;


				textureIndexKeyframes.add(Keyframe.ofInt(fraction, textureIndex));
				vertexIndexKeyframes.add(Keyframe.ofInt(fraction, vertexIndex));

				// Each record is 16 bytes: start time, texture index, first vertex, and vertex
				// count 4.
				indexBuffer.putFloat(timeOffset);
				indexBuffer.putInt(textureIndex);
				indexBuffer.putInt(vertexIndex);
				indexBuffer.putInt(4);

				timeOffset += frameInfo.duration;
				putQuadVertices(vertexBuffer,frameInfo, usage, offX, offY, scale, sheetWidth, sheetHeight, hasColor);
			}

		}
		// The keyframe sets must reach fraction 1; the clone holds the last frame's value until
		// the loop ends.
		terminateKeyframes(textureIndexKeyframes);
		terminateKeyframes(vertexIndexKeyframes);

		PropertyValuesHolder texturePvh = PropertyValuesHolder.ofKeyframe(PATH_TEXTURE_INDEX,
			textureIndexKeyframes.toArray(new Keyframe[0]));
		// Returning the start value makes the index step from keyframe to keyframe instead of
		// blending between two frames.
		texturePvh.setEvaluator((fraction, startValue, endValue) -> startValue);


		PropertyValuesHolder vertexPvh = PropertyValuesHolder.ofKeyframe(PATH_VERTEX_INDEX,
			vertexIndexKeyframes.toArray(new Keyframe[0]));
		vertexPvh.setEvaluator((fraction, startValue, endValue) -> startValue);

		ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(texturePvh, vertexPvh);
		sprite.animator = animator;
		animator.setDuration((long)(duration * 1000f));
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setRepeatCount(ValueAnimator.INFINITE);

		return sprite;
	}

	private void terminateKeyframes(ArrayList<Keyframe> keyframes){
		Keyframe lastFrame = keyframes.get(keyframes.size() - 1);
		if(lastFrame.getFraction() < 1) {
			Keyframe clone = lastFrame.clone();
			clone.setFraction(1);
			keyframes.add(clone);
		}
	}
	public static final String PATH_TEXTURE_INDEX = "textureIndex";
	public static final String PATH_VERTEX_INDEX = "vertexIndex";
	private static void applyOffset(StickerSprite value, int aspectMode, float[] offset) {
		if (offset == null) {
			return;
		}
		if (offset.length == 2) {
			value.setOffset(aspectMode, offset[0], offset[1]);
		}
	}

	/**
	 * Writes four vertices: top-left, top-right, bottom-left, bottom-right. Example: a 100x200
	 * frame with scale 0.5 gives ratio 1.0, so with zero offsets x runs from -0.5 to 0.5 and y
	 * from -1 to 1; a positive offY moves the quad down.
	 */
	private static void putQuadVertices(ByteBuffer buffer, FrameInfo1 frameInfo, int type, float offX, float offY, float scale, int sheetWidth, int sheetHeight,boolean hasColor){
		int imgWidth = frameInfo.frame.w;
		float ratio = frameInfo.frame.h * scale / imgWidth;

		float left = (offX * 2 - 1) * scale;
		float right = (offX * 2 + 1) * scale;
		float btm = (-offY * 2- 1) * ratio;
		float top = (-offY * 2 + 1) * ratio;

		// upside down
		float U1 = (frameInfo.frame.x) / (float)sheetWidth;
		float V2 = (frameInfo.frame.y) / (float)sheetHeight;

		float U2 = (frameInfo.frame.w + frameInfo.frame.x) / (float)sheetWidth;
		float V1 = (frameInfo.frame.h + frameInfo.frame.y) / (float)sheetHeight;



		buffer.putFloat(left);   buffer.putFloat(top);
		buffer.putFloat(U1); buffer.putFloat(V2);
		if(hasColor) {
			// The two extra floats per vertex are the usage value, as a float, and a constant 1.
			buffer.putFloat(type);
			buffer.putFloat(1f);
		}
		buffer.putFloat(right);  buffer.putFloat(top);
		buffer.putFloat(U2); buffer.putFloat(V2);
		if(hasColor) {
			buffer.putFloat(type);
			buffer.putFloat(1f);
		}
		buffer.putFloat(left);   buffer.putFloat(btm);
		buffer.putFloat(U1); buffer.putFloat(V1);
		if(hasColor) {
			buffer.putFloat(type);
			buffer.putFloat(1f);
		}
		buffer.putFloat(right);  buffer.putFloat(btm);
		buffer.putFloat(U2); buffer.putFloat(V1);
		if(hasColor) {
			buffer.putFloat(type);
			buffer.putFloat(1f);
		}

	}
}
