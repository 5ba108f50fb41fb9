/*
 * Unit tests of GameUtils' helpers on hand-built PickupItem and PowerupItem lists, with no Phone
 * or assets. The static lists and the powerup level the tests change are cleared after each test,
 * so no test sees another's items.
 */
package com.quarorel.android.candyfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.elements.PickupItem;
import com.quarorel.android.candyfall.elements.PowerupItem;

import org.junit.After;
import org.junit.Test;

public class GameUtilsTest {

	private static PickupItem pickup(String type, int costumeIndex) {
		PickupItem p = new PickupItem();
		p.type = type;
		p.costumeIndex = costumeIndex;
		return p;
	}

	@After
	public void clear() {
		GameUtils.pickupsAll.clear();
		GameUtils.pickupsCostume.clear();
		Settings.powerups[3] = 0;
	}

	@Test
	public void grazeAddsAPercentOfTheScorePerUnitFromTheBasketCentre() {
		Rectangle basket = new Rectangle(185, 31, 110, 10);
		// The basket's centre is 185 + 110 / 2 = 240, so 255 is 15 units off and adds 15% of 100,
		// giving 115; 225 is as far off on the other side.
		assertEquals(115, GameUtils.calculateGraze(255, basket, 100));
		assertEquals(115, GameUtils.calculateGraze(225, basket, 100));
		assertEquals(20, GameUtils.calculateGraze(240, basket, 20));
		// At the centre nothing is added; 28 units off adds 28% of 20 = 5.6, and the result 25
		// shows the sum is truncated.
		assertEquals(25, GameUtils.calculateGraze(268, basket, 20));
	}

	@Test
	public void aSequenceUsesFourDistinctPickupsItStartsWith() {
		for (int i = 0; i < 5; i++) GameUtils.pickupsAll.add(pickup("N", 0));
		int[] starting = new int[4], sequence = new int[4];
		// The choice is random, so it is checked over 200 runs: four distinct starting indexes
		// among the five pickups, a sequence opening with the first of them and drawn only from
		// the four.
		for (int run = 0; run < 200; run++) {
			GameUtils.generateSequence(starting, sequence);
			for (int i = 0; i < 4; i++) {
				assertTrue(starting[i] >= 0 && starting[i] < 5);
				for (int j = 0; j < i; j++) assertNotEquals(starting[i], starting[j]);
			}
			assertEquals(starting[0], sequence[0]);
			for (int s : sequence) assertTrue(s == starting[0] || s == starting[1] || s == starting[2] || s == starting[3]);
		}
	}

	@Test
	public void timeShowsSecondsAndTenths() {
		assertEquals("00:0", GameUtils.convertTime(0).toString());
		assertEquals("00:0", GameUtils.convertTime(-3).toString());
		assertEquals("05:5", GameUtils.convertTime(5.5f).toString());
		assertEquals("12:3", GameUtils.convertTime(12.37f).toString());
		// Negative times read as zero, seconds are padded to two digits but not capped, and tenths
		// are truncated, as 12.37 gives 12:3.
		assertEquals("125:0", GameUtils.convertTime(125.04f).toString());
	}

	@Test
	public void findPowerupMatchesTheIndexAndTheOwnedLevel() {
		Assets.powerups = new Array<PowerupItem>();
		for (int index : new int[] {3, 5}) {
			for (int level = 1; level <= 2; level++) {
				PowerupItem p = new PowerupItem();
				p.index = index;
				p.level = level;
				// The bonus encodes index and level so the found item can be told apart: index 3
				// at level 2 has bonus 32.
				p.bonus = index * 10 + level;
				Assets.powerups.add(p);
			}
		}
		Settings.powerups[3] = 2;
		assertEquals(32, GameUtils.findPowerup(3).bonus);
		Settings.powerups[3] = 3;
		// No item for the owned level, or none for the index, gives null.
		assertNull(GameUtils.findPowerup(3));
		assertNull(GameUtils.findPowerup(7));
	}

	@Test
	public void theCostumeCakeReplacesTheLastOneAmongAllPickups() {
		PickupItem normal = pickup("N", 0), first = pickup("E", 1), second = pickup("E", 2);
		GameUtils.pickupsAll.add(normal);
		GameUtils.pickupsCostume.add(first);
		GameUtils.pickupsCostume.add(second);
		GameUtils.setCostumePickup(1);
		assertSame(first, GameUtils.pickupCostume);
		assertEquals(2, GameUtils.pickupsAll.size);
		GameUtils.setCostumePickup(2);
		assertSame(second, GameUtils.pickupsAll.get(1));
		assertEquals(2, GameUtils.pickupsAll.size);
		GameUtils.setCostumePickup(0);
		assertNull(GameUtils.pickupCostume);
		// Index 0 removes the costume cake, leaving only the normal pickup.
		assertEquals(1, GameUtils.pickupsAll.size);
	}
}
