/*
 * Builds and feeds the visible track entirely through static state. initSegments creates a pool of
 * 610 segments and the shared sprites; loadTrack picks a data table, builds the skybox and fills
 * every segment in order; advance is then called with the player's segment index. updateSegment
 * walks trackData row by row, carrying heading, profile, profileIndex, stepsLeft, dataIndex and
 * the pending values from one segment to the next. Because of that, segments must be built
 * strictly in index order.
 */
package com.brivira.tgcar3d2.car;

import com.brivira.tgcar3d2.R;
import com.brivira.tgcar3d2.RaceScene;
import com.brivira.tgcar3d2.game.GameProgress;
import com.brivira.tgcar3d2.engine.Axis3;
import com.brivira.tgcar3d2.engine.GlRenderBase;

import javax.microedition.khronos.opengles.GL10;

/**
 * 赛道渲染
 * 决定渲染哪些模型,不渲染哪些模型.
 */
public final class TrackRenderer {
	
	public TrackRenderer() {
	}

	private static GL10 gl;
	private static ShadedMesh segmentMesh;
	private static double curveOffset;
	public static double[][] trackData;
	private static TrackInfo profile;
	public static TrackSegment defaultSegment;

	private static TrackSegment[] segments;

	public static int lookahead = 50;
	private static TrackSegment lastSegment;

	public static double pendingCurve = 0.0d;
	public static int dataIndex = 0;
	public static double pendingX = 0.0d;
	public static double pendingY = 0.0d;

	public static int stepsLeft = 0;
	private static int profileIndex = 0;
	private static boolean useSegments = true;
	public static boolean finished = false;

	public static int segmentCount = 550;
	private static Axis3 heading;
	private static int lapCount = 0;
	public static int skyType;
	private static boolean paused;
	private static boolean crashed;

	public static BaseModel skybox;
	public static boolean showingSprites;
	public static ChildPart[] boostSprites = new ChildPart[3];
	public static ChildPart itemSprite;
	public static ChildPart arrivalSprite;
	private static double accumulator = 0.0d;
	private static int lastSpawnIndex= 0;

	private static boolean enabled;
	private static int ticks;
	private static int frameIndex = 0;
	private static double segmentCurve = 0.0d;
	private static double lateral = 0.0d;
	private static int marker = 0;
	private static int baseIndex = 1;
	private static double distance = 0.0d;

	/**
	 * 获得分段,保证下标不越界
	 */
	public static TrackSegment getSegment(int _index) {
		// useSegments is never changed in this class, so this branch runs; indices outside 0..609,
		// such as -1, fall back to defaultSegment.
		if (useSegments) {
			if (_index >= 0 && _index < segments.length) {
				return segments[_index];
			}
			return defaultSegment;
		}
		// Inside the window starting at baseIndex-2 and lookahead long, this branch yields null;
		// outside it, defaultSegment.
		if (_index >= (baseIndex - 2) && _index < ((baseIndex - 2) + lookahead) && _index != -1) {
			return null;
		}
		return defaultSegment;
	}

	/**
	 * 应用天空颜色
	 */
	public static void applySkyColor() {
		// Only sky types 1 to 4 set a clear colour; any other value keeps the previous one. It
		// uses the gl stored by loadTrack.
		if (skyType == 1) {
			gl.glClearColor(0.63921569f, 0.74117647f, 0.90980392f, 1.0f);
			return;
		} else if (skyType == 2) {
			gl.glClearColor(0.58431373f, 0.58431373f, 0.69803922f, 1.0f);
			return;
		} else if (skyType == 3) {
			gl.glClearColor(0.12156863f, 0.20784314f, 0.16078431f, 1.0f);
			return;
		} else if (skyType == 4) {
			gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
			return;
		} else {
			return;
		}
	}

	/**
	 * 读入赛道数据
	 * 
	 * @param _skyType
	 * @param _gl
	 */
	public static void loadTrack(int _skyType, GL10 _gl) {
		System.out.println("GameProgress.currentTrack=" + GameProgress.currentTrack);
		// Tracks 5 and 9 reuse the tables of 3 and 2; any other value leaves trackData from the
		// previous load.
		if (GameProgress.currentTrack == 0) {
			trackData = GameProgress.trackData0;
		} else if (GameProgress.currentTrack == 1) {
			trackData = GameProgress.trackData1;
		} else if (GameProgress.currentTrack == 2) {
			trackData = GameProgress.trackData2;
		} else if (GameProgress.currentTrack == 3) {
			trackData = GameProgress.trackData3;
		} else if (GameProgress.currentTrack == 4) {
			trackData = GameProgress.trackData4;
		} else if (GameProgress.currentTrack == 5) {
			trackData = GameProgress.trackData3;
		} else if (GameProgress.currentTrack == 6) {
			trackData = GameProgress.trackData6;
		} else if (GameProgress.currentTrack == 7) {
			trackData = GameProgress.trackData7;
		} else if (GameProgress.currentTrack == 8) {
			trackData = GameProgress.trackData8;
		} else if (GameProgress.currentTrack == 9) {
			trackData = GameProgress.trackData2;
		}
		stepsLeft = 0;
		dataIndex = 0;
		skyType = _skyType;
		// With the indices at -1, the spacing test in updateSegment (boostSprites[1].segmentIndex +
		// 70 < _index) first lets a group appear at index 70.
		boostSprites[0].segmentIndex = -1;
		boostSprites[1].segmentIndex = -1;
		boostSprites[2].segmentIndex = -1;
		itemSprite.segmentIndex = -1;
		arrivalSprite.segmentIndex = -1;
		showingSprites = false;
		// Sky types 0 to 5 load a skybox texture; any other type keeps the old skybox and leaves
		// showingSprites false.
		if (_skyType == 0) {
			showingSprites = true;
			 buildSkybox(_gl, GlRenderBase.loadTexture(R.drawable.car3d_tiankong2));
		}
		if (_skyType == 1) {
			showingSprites = true;
			 buildSkybox(_gl, GlRenderBase.loadTexture(R.drawable.car3d_tiankong));
		}
		if (_skyType == 2) {
			showingSprites = true;
			 buildSkybox(_gl, GlRenderBase.loadTexture(R.drawable.car3d_tiankong3));
		}
		if (_skyType == 3) {
			showingSprites = true;
			 buildSkybox(_gl, GlRenderBase.loadTexture(R.drawable.car3d_tiankong4));
		}
		if (_skyType == 4) {
			showingSprites = true;
			 buildSkybox(_gl, GlRenderBase.loadTexture(R.drawable.car3d_tiankong5));
		}
		if (_skyType == 5) {
			showingSprites = true;
			 buildSkybox(_gl, GlRenderBase.loadTexture(R.drawable.car3d_tiankong6));
		}
		crashed = false;
		paused = false;
		enabled = false;
		ticks = 0;
		curveOffset = 0.0d;
		lastSegment = null;
		lateral = 0.0d;
		gl = _gl;
		// TrackInfo.load must run before profiles[0] is read.
		TrackInfo.load(_skyType);
		profileIndex = 0;
		lapCount = 0;
		heading = new Axis3(0.0d, 0.0d, 1.0d);
		profile = TrackInfo.profiles[0];
		defaultSegment = new TrackSegment(_gl);
		// Building the default segment at index -1 already consumes trackData row 0 and one mesh
		// of the profile, so segments[0] continues from that state. No sprite lands here, because
		// -1+70 < -1 fails.
		updateSegment(defaultSegment, null, -1);
		if (useSegments) { 
			System.out.println("creating segments");
			for (int i = 0; i < segments.length; i++) {
				// Clearing every child list drops sprites placed by an earlier load.
				segments[i].children.clear();
			}
			updateSegment(segments[0], null, 0);
			for (int i = 1; i < segments.length; i++) {
				// Each segment receives its predecessor as _last.
				updateSegment(segments[i], segments[i - 1], i);
			}
			System.out.println("copying segments");
			if (RaceScene.gameMode == 0) {
				// One sprite object goes into four child lists, at 534, 538, 542 and 546 when
				// segmentCount is 550; its segmentIndex ends at the last of these and its segment
				// field is cleared.
				arrivalSprite.segmentIndex = segmentCount - 16;
				arrivalSprite.segment = getSegment(arrivalSprite.segmentIndex);
				arrivalSprite.segment.children.add(arrivalSprite);
				
				arrivalSprite.segmentIndex = segmentCount - 12;
				arrivalSprite.segment = getSegment(arrivalSprite.segmentIndex);
				arrivalSprite.segment.children.add(arrivalSprite);

				arrivalSprite.segmentIndex = segmentCount - 8;
				arrivalSprite.segment = getSegment(arrivalSprite.segmentIndex);
				arrivalSprite.segment.children.add(arrivalSprite);

				arrivalSprite.segmentIndex = segmentCount - 4;
				arrivalSprite.segment = getSegment(arrivalSprite.segmentIndex);
				arrivalSprite.segment.children.add(arrivalSprite);
			} 
			arrivalSprite.segment = null;
		}
		System.gc();
		frameIndex = 0;
		baseIndex = 1;
	}

	/**
	 * 更新分段
	 * 
	 * @param _segment
	 * @param _last
	 * @param _index
	 */
	private static void updateSegment(TrackSegment _segment, TrackSegment _last, int _index) {
		double slotCurve = 0.0d;
		// Indices 551 to 609 copy heading, mesh, profile and travel from segment index-550, i.e. 1
		// to 59. Index 550 itself still reads trackData.
		if (_index > segmentCount) { 
			// 超出赛道长度时复用前面分段的数据
			TrackSegment lastSegment = getSegment(_index - segmentCount);
			heading.copyFrom(lastSegment.rootAxis);
			segmentMesh = lastSegment.source;
			profile = lastSegment.trackInfo;
			slotCurve = lastSegment.travel;
		} else { // 从赛道数据读取
			if (stepsLeft == 0) {
				// A row whose first value is -1 stops reading: stepsLeft stays 0 and later
				// segments keep the last heading and profile.
				if (trackData[dataIndex][0] != -1.0d) { // loading next sector
					heading.y = trackData[dataIndex][3];
					heading.x = trackData[dataIndex][4];
					// A row counts its own segment, e.g. count 5 leaves stepsLeft 4, and the next
					// four calls decrement it to 0.
					stepsLeft = (int) trackData[dataIndex][0];
					// The assignment runs first, so pendingCurve always takes the row's curve. The
					// profile is reloaded only for a curve, for the first row, or when the profile
					// id differs from the previous row.
					if ((pendingCurve = trackData[dataIndex][1]) != 0.0d
							|| dataIndex == 0
							|| (int) trackData[dataIndex - 1][2] != (int) trackData[dataIndex][2]) {
						profile = TrackInfo.profiles[(int) trackData[dataIndex][2]]; // load
																				// new
																				// slice
																				// profile
						profileIndex = 0;
					}
					pendingY = trackData[dataIndex][5];
					pendingX = trackData[dataIndex][6];
					dataIndex++;
					stepsLeft--;
				}
			} else {
				stepsLeft--;
			}
			segmentMesh = profile.meshes[profileIndex];
			profileIndex++;
			// Meshes cycle with a loop: meshCount 6 and loopStart 2 gives 0,1,2,3,4,5,2,3,4,5;
			// lapCount counts the wraps.
			if (profileIndex == profile.meshCount) {
				lapCount++;
				profileIndex = profile.loopStart;
			}
			if (pendingCurve != 0) { // start of a new section
				// Only the first segment of a curved section receives the curve; pendingCurve is
				// cleared so the rest get 0.
				slotCurve = pendingCurve;
				pendingCurve = 0;
			}
		}
		// 设置横向边界
		if(GameProgress.currentTrack == 3){
			_segment.minLimit = -3.6;
			_segment.maxLimit = 3.6;

			_segment.minLimitRear = -3.6;
			_segment.maxLimitRear = 3.6;
		}else{
			_segment.minLimit = -3.0;
			_segment.maxLimit = 3.0;

			_segment.minLimitRear = -3.0;
			_segment.maxLimitRear = 3.0;
		}
		_segment.update(segmentMesh, _last, heading, slotCurve, _index, pendingY
				* 122880.0d, pendingX * 122880.0d,
				profile);
		// place sprites
		if (_index < segmentCount) {
			// Each roll passes with about a 5% chance. Spacing is checked against boostSprites[1]:
			// a group at 100 sets it to 98, so the next group needs an index above 168. The group
			// covers _index, _index-2 and _index-4.
			if (Math.random() > 0.95d
					&& boostSprites[1].segmentIndex + 70 < _index && _index > 10) {
				boostSprites[0].segmentIndex = _index;
				boostSprites[0].segment = getSegment(boostSprites[0].segmentIndex);
				// The same ChildPart objects are added to several segments across placements; only
				// their latest segmentIndex and segment are remembered.
				boostSprites[0].segment.children.add(boostSprites[0]);

				boostSprites[1].segmentIndex = _index - 2;
				boostSprites[1].segment = getSegment(boostSprites[1].segmentIndex);
				boostSprites[1].segment.children.add(boostSprites[1]);

				boostSprites[2].segmentIndex = _index - 4;
				boostSprites[2].segment = getSegment(boostSprites[2].segmentIndex);
				boostSprites[2].segment.children.add(boostSprites[2]);

				lastSpawnIndex = _index;
			} else if (RaceScene.gameMode != 2
					&& Math.random() > 0.95d
					&& boostSprites[1].segmentIndex + 70 < _index && _index > 10) {
				itemSprite.segmentIndex = _index;
				itemSprite.segment = getSegment(itemSprite.segmentIndex);
				itemSprite.segment.children.add(itemSprite);

				boostSprites[1].segmentIndex = _index - 2;
				boostSprites[1].segment = getSegment(boostSprites[1].segmentIndex);
				boostSprites[1].segment.children.add(boostSprites[1]);

				boostSprites[2].segmentIndex = _index - 4;
				boostSprites[2].segment = getSegment(boostSprites[2].segmentIndex);
				boostSprites[2].segment.children.add(boostSprites[2]);

				lastSpawnIndex = _index;
			}
		}
		lastSegment = _segment;
	}

	/**
	 * 初始化分段
	 * 
	 * @param _gl
	 */
	public static void initSegments(GL10 _gl) {
		// Must run before loadTrack, which dereferences segments, boostSprites, itemSprite and
		// arrivalSprite.
		System.out.println("initializing segments");
		// 610 slots cover the 550 track segments plus the copied run that advance reads ahead
		// into.
		segments = new TrackSegment[610];
		TrackSegment.initPoints();
		for (int i = 0; i < segments.length; i++) {
			segments[i] = new TrackSegment(_gl);
		}
		for (int i = 0; i < boostSprites.length; i++) {
			boostSprites[i] = new ChildPart();
			// The three boost sprites share one size and texture; advance later gives them a
			// common lateral offset.
			boostSprites[i].model = new Billboard(64, GlRenderBase.loadTexture(R.drawable.it_jiasu));
			boostSprites[i].visible = true;
			boostSprites[i].faceCamera = true;
			boostSprites[i].scale = 1.0f;
			boostSprites[i].anchorX = 0.5f;
			boostSprites[i].anchorY = 0.5f;
			boostSprites[i].offset.set(0.0d, -0.04d, 0.0d);
		}
		arrivalSprite = new ChildPart();
		arrivalSprite.model = new Billboard(192, GlRenderBase.loadTexture(R.drawable.car3d_arrivee));
		arrivalSprite.visible = true;
		arrivalSprite.faceCamera = true;
		arrivalSprite.offset.set(0.0d, -0.04d, 0.0d);
		// The finish banner is three times the width of the boost sprites and sits on layer 3.
		arrivalSprite.layer = 3;

		itemSprite = new ChildPart();
		itemSprite.model = new Billboard(64, GlRenderBase.loadTexture(R.drawable.it_item));
		itemSprite.visible = true;
		itemSprite.faceCamera = true;
		itemSprite.scale = 1.0f;
		itemSprite.anchorX = 0.5f;
		itemSprite.anchorY = 0.5f;
		itemSprite.offset.set(0.0d, -0.04d, 0.0d);
	}

	/**
	 * 创建天空盒
	 * 
	 * @param _gl
	 * @param _texId
	 */
	private static void buildSkybox(GL10 _gl, int _texId) {
		// The box spans ±65536 on each axis and has five faces, at both x ends, both z ends and
		// y=lower; no quad is built at y=upper. Its 20 vertices and 10 triangles match the
		// constructor's capacities.
		int lower = -65536;
		int upper = 65536;
		int intensity = 0x2AAA;
		skybox = new BaseModel(_gl, 20, 10, _texId);
		skybox.configure(3, -3, 3, intensity, 65536);
		skybox.addVertex(lower, lower, lower, 1, 0);
		skybox.addVertex(lower, upper, lower, 1, 1);
		skybox.addVertex(lower, lower, upper, 0, 0);
		skybox.addVertex(lower, upper, upper, 0, 1);
		skybox.addTriangle(0, 1, 2);
		skybox.addTriangle(1, 3, 2);
		skybox.addVertex(upper, lower, lower, 2, 0);
		skybox.addVertex(upper, lower, upper, 3, 0);
		skybox.addVertex(upper, upper, lower, 2, 1);
		skybox.addVertex(upper, upper, upper, 3, 1);
		skybox.addTriangle(4, 5, 6);
		skybox.addTriangle(5, 7, 6);
		skybox.addVertex(lower, lower, lower, 6, 1);
		skybox.addVertex(lower, lower, upper, 5, 1);
		skybox.addVertex(upper, lower, lower, 6, 0);
		skybox.addVertex(upper, lower, upper, 5, 0);
		skybox.addTriangle(8, 9, 10);
		skybox.addTriangle(9, 11, 10);
		skybox.addVertex(lower, lower, lower, 1, 0);
		skybox.addVertex(upper, lower, lower, 2, 0);
		skybox.addVertex(lower, upper, lower, 1, 1);
		skybox.addVertex(upper, upper, lower, 2, 1);
		skybox.addTriangle(12, 13, 14);
		skybox.addTriangle(13, 15, 14);
		skybox.addVertex(lower, lower, upper, 4, 0);
		skybox.addVertex(lower, upper, upper, 4, 1);
		skybox.addVertex(upper, lower, upper, 3, 0);
		skybox.addVertex(upper, upper, upper, 3, 1);
		skybox.addTriangle(16, 17, 18);
		skybox.addTriangle(17, 19, 18);
		skybox.uploadBuffers();
		skybox.prepare();
	}

	/**
	 * 前进分块
	 * 
	 * @param _index
	 */
	public static void advance(int _index) { 
		baseIndex = _index;
		if (useSegments) {
			// The segment lookahead-3 ahead (47 with lookahead 50) gets its children bound. A
			// boost group placed at i holds boostSprites[2] at i-4, so this happens at
			// advance(i-51), before the group comes into view.
			TrackSegment segment = getSegment(_index - 3 + lookahead);
			segment.bindChildren();
			if (getSegment(_index - 3 + lookahead).children.contains(boostSprites[2])) {
				// 随机选择道具所在的横向位置
				boostSprites[0].offset.set(4.5d * (Math.random() - 0.5d), -0.04d,
						0.0d);
				itemSprite.offset.set(boostSprites[0].offset.x, -0.04d, 0.0d);
				boostSprites[1].offset.set(boostSprites[0].offset.x, -0.04d, 0.0d);
				boostSprites[2].offset.set(boostSprites[0].offset.x, -0.04d, 0.0d);
			}
		}
		// The fog colour comes from 20 segments ahead; past the pool it falls back to
		// defaultSegment, e.g. index 600 reads 620.
		gl.glFogfv(GL10.GL_FOG_COLOR, getSegment(_index + 20)
				.getFogColor(), 0);
	}
}
