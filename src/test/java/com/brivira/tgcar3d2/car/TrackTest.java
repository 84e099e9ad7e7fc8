package com.brivira.tgcar3d2.car;

import static org.junit.Assert.*;

import com.brivira.tgcar3d2.RaceScene;
import com.brivira.tgcar3d2.engine.GlRenderBase;
import com.brivira.tgcar3d2.game.GameProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import stubs.GlStub;

/** The track and its cars on the GL stand-in, with the GL calls written down. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
	private final List<String> calls = new ArrayList<>();
	private GL10 gl;

	@Before
	public void setUp() {
		GL10 stub = GlStub.create();
		gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + " " + Arrays.toString(args));
					return method.invoke(stub, args);
				});
		GlRenderBase.gl = gl;
		GlRenderBase.appContext = RuntimeEnvironment.getApplication();
		MeshBuilder.gl = gl;
		TrackRenderer.initSegments(gl);
		CarRegistry.initialized = false;
		CarRegistry.loaded = false;
		CarRegistry.loadAssets(gl, RuntimeEnvironment.getApplication());
	}

	private void load(int track) {
		GameProgress.currentTrack = track;
		TrackRenderer.loadTrack(track, gl);
	}

	/** Every track's lap closes on itself, its segments draw their profile's triangles and take up to 96 points. */
	@Test
	public void everyTrackIsAClosedLapOfDrawnSegments() {
		for (int track : new int[] { 0, 1, 2, 3, 4, 6, 7, 8 }) {
			load(track);
			TrackSegment first = TrackRenderer.getSegment(1);
			TrackSegment last = TrackRenderer.getSegment(TrackRenderer.segmentCount);
			assertEquals("track " + track, 0, first.frontPoint.distanceTo(last.rearPoint) / 122880, 0.2);
			assertSame(first.source, TrackRenderer.getSegment(TrackRenderer.segmentCount + 1).source);
		}
		TrackSegment segment = TrackRenderer.getSegment(5);
		// the profile's texture coordinates are in the segment's vertices
		assertEquals(segment.source.colorBuffer.get(0), segment.vertexBuffer.get(3));
		assertEquals(65536, segment.vertexBuffer.get(4));
		// the segment draws with the buffer the profile's indices went to
		String indices = "glBindBuffer [34963, " + segment.source.bufferOffset + "]";
		assertTrue(calls.get(calls.indexOf(indices) + 1).startsWith("glBufferData [34963, 60, "));
		calls.clear();
		segment.draw(gl);
		assertTrue(calls.contains(indices));
		assertTrue(calls.contains("glDrawElements [4, 30, 5123, 0]"));
		// a segment takes a profile of up to 96 points
		ShadedMesh profile = MeshBuilder.buildMesh(new double[96], new double[96], new int[96], new float[96], new int[95], ShadedMesh.LIGHT_DIM);
		segment.update(profile, null, segment.rootAxis, 0, 0, -1e9, 1e9, null);
		assertTrue(calls.stream().anyMatch(call -> call.startsWith("glBufferData [34962, 3840, ")));
	}

	/** The car meshes come from their OBJ files, scaled per axis; a car draws its mesh and shadow. */
	@Test
	public void carMeshesLoadFromObjAndDraw() {
		BaseModel mesh = CarRegistry.carMeshes[0];
		assertEquals(12, mesh.triangleCount);
		assertEquals(-6 * 19500, mesh.vertexBuffer.get(0));
		assertEquals(-12 * -9607, mesh.vertexBuffer.get(2));
		assertEquals(-150 * 218, CarRegistry.carMeshes[5].vertexBuffer.get(0));

		load(1);
		Car car = CarRegistry.createCar(0);
		car.setSegment(3);
		calls.clear();
		car.segment.drawChildren(gl, true);
		assertEquals(Arrays.asList("glDrawArrays [5, 0, 4]"), draws());
		calls.clear();
		car.segment.drawChildren(gl, false);
		int bind = calls.indexOf("glBindBuffer [34962, " + mesh.bufferId + "]");
		assertTrue(bind >= 0);
		assertEquals("glDrawElements [4, 36, 5123, 0]", calls.get(bind + 4));
	}

	private List<String> draws() {
		List<String> draws = new ArrayList<>();
		for (String call : calls) {
			if (call.startsWith("glDraw")) {
				draws.add(call);
			}
		}
		return draws;
	}

	/** Two cars side by side push each other apart; a car two segments off does not collide. */
	@Test
	public void carsCollide() {
		load(1);
		Car left = CarRegistry.createCar(0);
		Car right = CarRegistry.createCar(1);
		Car far = CarRegistry.createCar(2);
		place(left, 5, 0.0f, -2.0);
		place(right, 5, 0.3f, 2.0);
		place(far, 7, 0.3f, 2.0);
		assertTrue(left.collideWith(right));
		assertTrue(left.lateralPos < 0.0f);
		assertTrue(right.lateralPos > 0.3f);
		assertFalse(left.collideWith(far));
	}

	private static void place(Car car, int segment, float lateral, double before) {
		car.setSegment(segment);
		car.trackPos = 0.5f;
		car.applyOffset(lateral);
		car.rearPoint.set(before, -0.5, 0.5);
		car.rearSegment = segment;
	}

	/**
	 * The player's car moves from segment to segment and climbs with the road; it takes the item
	 * box and the boost sprites in its reach; the lap wrap puts it back on the first lap's segment.
	 */
	@Test
	public void carDrivesPicksUpAndWraps() {
		load(2);
		for (int i = 0; i < TrackRenderer.segmentCount + 60; i++) {
			TrackRenderer.getSegment(i).children.clear(); // no random boost sprites
		}
		Car car = CarRegistry.createCar(0);
		car.isPlayer = true;
		RaceScene.player = car;
		RaceScene.score = 0;
		RaceScene.crashed = false;
		car.setSegment(1);
		car.refresh();
		double flat = car.offset.y;
		TrackRenderer.itemSprite.setSegment(20);
		TrackRenderer.itemSprite.offset.set(0.0, -0.04, 0.0);
		while (car.segmentIndex < 250) {
			car.advance(0.5);
			assertTrue(car.segment.children.contains(car));
			assertSame(TrackRenderer.getSegment(car.segmentIndex), car.segment);
			if (car.segmentIndex == 238) {
				car.refresh();
				assertTrue(flat - car.offset.y > 1.3 * 122880); // on the hump
			}
		}
		assertEquals(7 * 249, RaceScene.score);
		assertNotEquals(Car.MODE_NONE, car.action);

		ChildPart boost = TrackRenderer.boostSprites[0];
		boost.setSegment(car.segmentIndex);
		boost.offset.set(1.2, -0.04, 0.0);
		assertTrue(car.overlaps(boost));
		boost.offset.set(-1.5, -0.04, 0.0);
		assertFalse(car.overlaps(boost));

		car.setSegment(TrackRenderer.segmentCount + 1);
		car.setSegment(car.segmentIndex - TrackRenderer.segmentCount);
		assertSame(TrackRenderer.getSegment(1), car.segment);
		assertTrue(car.segment.children.contains(car));
		assertFalse(TrackRenderer.getSegment(TrackRenderer.segmentCount + 1).children.contains(car));
	}
}
