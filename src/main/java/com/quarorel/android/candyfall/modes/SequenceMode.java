/*
 * Runs a game mode where the player must catch falling pickups in the order stored in
 * world.vSequence, four at a time. Each completed sequence is scored by how long it took and makes
 * pickups drop faster. resetWorld must run before play, because it allocates world.vSequence and
 * fills vStartingPickups. beforeUpdate and updatePickups pass work to each other through the
 * vSequenceCompleted flag and the pInvulnerableTime/pSecondChance shield pair, which afterUpdate
 * settles. checkAchievements, getGameOverText and getCredits read the counters that updatePickups
 * builds up.
 */
package com.quarorel.android.candyfall.modes;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.quarorel.android.candyfall.Assets;
import com.quarorel.android.candyfall.GameMode;
import com.quarorel.android.candyfall.GameUtils;
import com.quarorel.android.candyfall.World;
import com.quarorel.android.candyfall.elements.Character;
import com.quarorel.android.candyfall.elements.GenericElement;
import com.quarorel.android.candyfall.elements.Pickup;

/**
 * Holds its own counters and keeps the rest of its state in the shared World fields.
 */
public class SequenceMode implements GameMode {

    /**
     * One reused buffer serves the background text and getGameOverText, so a CharSequence returned
     * earlier changes when either writes again.
     */
    private StringBuilder sb;
    // Reference to game world
    private World world;
    // How long the second chance shield lasts
    public static final float POWERUP_SECONDCHANCE_LENGHT = 1.0f;
    // How long an effect last
    public static final float EFFECT_LENGTH = 8.0f;
    // Attempts available at the start of the game
    public static final int MAX_SEQUENCE_ATTEMPTS = 10;

    /**
     * Seconds between spawns. It starts at 0.6 and drops by 0.02 per completed sequence while it
     * is above 0.04, so it settles near 0.04 after roughly 28 sequences.
     */
    public float vPickupDropInterval;
    /**
     * Seconds since the last spawn, not a timestamp. generatePickups zeroes it.
     */
    public float vLastPickupSpawnTime;
    /**
     * Left at its default 0 until the first spawn, so the first generatePickups call spawns at
     * once.
     */
    public float vNextPickupSpawnTime;
    /**
     * Four pickup types, filled by GameUtils.generateSequence. generatePickups draws from these at
     * random index 0 to 3.
     */
    private int[] vStartingPickups = new int[4];
    /**
     * Set when a sequence finishes and cleared on the next beforeUpdate, so the new sequence
     * starts a frame later.
     */
    private boolean vSequenceCompleted;

    private int bNearDeathSequences;
    private int bGreatSequences;
    private boolean bSlowPoke;

    /**
     * Counts down every frame and may go far below zero. Only a positive value forgives a wrong
     * catch.
     */
    private float pInvulnerableTime;
    /**
     * True while a second-chance shield is pending. It is cleared by a correct catch or, when the
     * shield expires, with a penalty.
     */
    private boolean pSecondChance;
    /**
     * Left holding the last pickup looped over. afterUpdate places its penalty text there.
     */
    private Pickup p;
    /**
     * Last element created here. startActiveEffects adds this same object again.
     */
    private GenericElement g;

    public SequenceMode(World world) {
        this.world = world;
        sb = new StringBuilder();
    }

    @Override
    public void initWorld(int difficulty) {
        // Sequence mode
        world.vAccelerometerSensitivity = 1.2f;
    }

    @Override
    public void resetWorld() {
        world.vAttempts = MAX_SEQUENCE_ATTEMPTS;
        // Extra tries powerup
        if (world.vPowerup == POWERUP_SEQUENCE_INITIAL) {
            // Adds the powerup's bonus to the 10 base attempts.
            world.vAttempts += GameUtils.findPowerup(POWERUP_SEQUENCE_INITIAL).bonus;
        }
        vSequenceCompleted = false;
        world.vTotalSequences = 0;
        vPickupDropInterval = 0.6f;
        vLastPickupSpawnTime = 0;
        // Float.MAX_VALUE means no sequence has been completed yet. getGameOverText tests for it,
        // and every time badge fails against it.
        world.vSequenceBestTime = Float.MAX_VALUE;
        // Fixed at four entries. vSequenceIndex stays between 0 and 3 between catches.
        world.vSequence = new int[4];
        GameUtils.generateSequence(vStartingPickups, world.vSequence);
        world.vSequenceIndex = 0;
        world.vLevelTimer = 0;
        world.vScore = 0;
        world.vActiveEffect = EFFECT_NONE;
        world.vEffectTimer = 0;
        world.vEffectLenght = 0;
        world.bCaughtPickups = 0;
        bSlowPoke = false;
        bNearDeathSequences = 0;
        bGreatSequences = 0;
        pInvulnerableTime = 0;
        pSecondChance = false;
    }

    @Override
    public void beforeUpdate(float deltaTime) {
        world.vLevelTimer += deltaTime;
        vLastPickupSpawnTime += deltaTime;

        // Decremented without a floor. Comparisons only check whether it is at most 0.
        pInvulnerableTime -= deltaTime;

        // Start new sequence
        if (vSequenceCompleted) {
            vSequenceCompleted = false;
            // Zeroing here makes vLevelTimer measure only the current sequence, which
            // updatePickups reads as its duration.
            world.vLevelTimer = 0;
            if (vPickupDropInterval > 0.04f)
                vPickupDropInterval -= 0.02f; // increase difficulty
            GameUtils.generateSequence(vStartingPickups, world.vSequence); // generate
                                                                           // new
                                                                           // sequence
        }

        // Update powerup effect
        world.vEffectTimer -= deltaTime;
        // When no effect runs the timer stays at 0 or below, so endActiveEffects is called every
        // frame. With EFFECT_NONE it only zeroes the fields.
        if (world.vEffectTimer <= 0) {
            endActiveEffects();
        }
    }

    @Override
    public void afterUpdate(float deltaTime) {
        // The shield ran out before a correct catch, so the deferred wrong-catch penalty is
        // charged now, like at 238.
        if (pSecondChance && pInvulnerableTime <= 0) {
            pSecondChance = false;
            world.vAttempts--;
            world.vSequenceIndex = 0;
            world.character.cry();
            world.listener.pickupMiss();
            world.addScoreElement(p.position.x, p.position.y, Integer.toString(world.vAttempts));
        }

        // Shows the worried state on the last attempt, but only from state 0, so it does not
        // replace another running state.
        if (world.vAttempts == 1 && world.character.state == 0) {
            world.character.setState(Character.STATE_WHAT);
        }
    }

    @Override
    public boolean checkGameOver() {
        return world.vAttempts <= 0;
    }

    @Override
    public void updatePickups(float deltaTime) {
        int len = world.pickups.size;
        // Walks backwards so removeIndex(i) shifts only entries already visited.
        for (int i = len; --i >= 0;) {
            p = world.pickups.get(i);
            p.update(deltaTime);
            // Catching, bouncing and missing only happen in state 0. Pickups in STATE_DEAD are
            // removed in any state.
            if (world.vState == World.STATE_RUNNING) {
                // Only state-0 pickups are tested. Collection wins over bounce, and bounce over
                // miss.
                if (p.state == 0 && world.basket.checkPickupCollected(p.bounds)) {
                    p.setState(Pickup.STATE_COLLECTED);
                    world.bCaughtPickups++;

                    // Star pickup: gain coins
                    if (p.type == Pickup.TYPE_COIN) {
                        world.listener.specialPickupCollect();
                        world.addEffectStar(p.position.x, 67.0f);
                        world.addScoreElement(p.position.x, p.position.y, "10 coins!");
                        // Coin pickups count toward credits and leave the sequence index
                        // unchanged.
                        world.vPowerupCoins++;
                    } else if (world.vSequence[world.vSequenceIndex] == p.type) {
                        // Catched correct pickup, sequence continued

                        // Remove shield if catched
                        if (pSecondChance) {
                            pSecondChance = false;
                            world.character.aura = null;
                        }

                        // A correct catch moves one step through the four-entry sequence. Reaching
                        // 4 completes it.
                        world.vSequenceIndex++;
                        if (world.vSequenceIndex >= 4) { // Sequence complete!!
                                                         // Start new sequence
                            vSequenceCompleted = true;
                            world.vTotalSequences++;
                            world.vSequenceIndex = 0;
                            world.listener.effectStart();
                            world.addEffectStar(world.basket.position.x, 67.0f);
                            g = new GenericElement(Assets.uiTextSequenceComplete,
                            World.WORLD_WIDTH / 2.0f, 420.0f, 320.0f, 128.0f);
                            world.elements.add(g);

                            // vLevelTimer is zeroed only on the next beforeUpdate, so here it
                            // still holds this sequence's duration.
                            float sequenceTime = world.vLevelTimer;
                            world.vSequenceBestTime = Math.min(world.vSequenceBestTime, sequenceTime);

                            // Score calc: 50 points * (30 - seconds), at least 200
                            int addScore = Math.max((int) ((30 - sequenceTime) * 50), 200);

                            // In-game comment and bonus score
                            if (sequenceTime < 12) {
                                addScore += 500;
                                bGreatSequences++;
                                g = new GenericElement("great!", 0, 400.0f,
                                    World.WORLD_WIDTH, Align.center);
                                g.textSize = 1;
                                world.elements.add(g);
                                world.character.happy();
                            } else if (sequenceTime < 18) {
                                addScore += 250;
                                g = new GenericElement("nice!", 0, 400.0f,
                                    World.WORLD_WIDTH, Align.center);
                                g.textSize = 1;
                                world.elements.add(g);
                                world.character.happy();
                            } else if (sequenceTime > 30) {
                                g = new GenericElement("cheap...", 0, 400.0f,
                                    World.WORLD_WIDTH, Align.center);
                                g.textSize = 1;
                                world.elements.add(g);
                                world.character.shock();
                            }

                            if (sequenceTime > 120) {
                                bSlowPoke = true;
                            }

                            // Near death sequence
                            if (world.vAttempts == 1) {
                                // Counts sequences finished with only one attempt left.
                                bNearDeathSequences++;
                            }

                            world.vScore += addScore;
                            world.addScoreElement(p.position.x, p.position.y,
                                Integer.toString(addScore));

                            // Background text
                            sb.setLength(0);
                            g = new GenericElement(
                                sb.append("completed in ")
                                    .append(GameUtils.convertTime(world.vLevelTimer))
                                    .append("  -  total: ").append(world.vTotalSequences).toString(),
                                World.WORLD_WIDTH, 50.0f);
                            // The text starts at the right edge of the world and drifts left.
                            g.velocity.set(-8f, 0);
                            world.elements.add(g);
                            world.listener.specialPickupCollect();
                        } else {
                            // Catched correct pickup, keep the sequence going...
                            world.character.wink();
                            world.listener.pickupCollect();
                            world.addEffectCloud(world.basket.position.x, 67.0f);
                        }
                    } else {
                        // Catched wrong pickup

                        // Check second chance powerup
                        if (world.vPowerup == POWERUP_SEQUENCE_PASSIVE) {
                            // A shield starts only if none is active. While one is active, further
                            // wrong catches cost nothing.
                            if (pInvulnerableTime <= 0) {
                                pInvulnerableTime = POWERUP_SECONDCHANCE_LENGHT;
                                world.character.addPowerupArea(POWERUP_SECONDCHANCE_LENGHT);
                                pSecondChance = true;
                                world.listener.comboMax();
                            }
                        }
                        // Right after a shield starts, pInvulnerableTime is 1.0, so no penalty
                        // here. It is deferred to afterUpdate unless a correct catch clears the
                        // shield first.
                        if (pInvulnerableTime <= 0) {
                            world.vAttempts--;
                            world.vSequenceIndex = 0;
                            world.character.cry();
                            world.listener.pickupMiss();
                            world.addScoreElement(p.position.x, p.position.y,
                                Integer.toString(world.vAttempts));
                        }
                        world.addEffectCloud(world.basket.position.x, 67.0f);
                    }
                } else if (p.state == 0 && world.basket.checkPickupBounce(p.bounds)) {
                    p.bounce(world.basket.position.x);
                    world.listener.pickupBounce();
                } else if (p.state == 0 && world.basket.checkPickupMissed(p.bounds)) {
                    p.setState(Pickup.STATE_MISSED);
                }
                // Applied to every pickup while running, whatever its state.
                p.dragToBasket(world.basket.bounds); // Drag closer to basket if
                                                     // high speed
            }
            // Dead pickups are removed even when the world is not running.
            if (p.state == Pickup.STATE_DEAD) {
                world.pickups.removeIndex(i);
            }
        }
    }

    @Override
    public void generatePickups(float deltaTime) {
        // Add pickups to game
        if (vLastPickupSpawnTime >= vNextPickupSpawnTime) {
            // The interval is copied only at spawn time, so a shorter interval takes effect from
            // the next gap.
            vLastPickupSpawnTime = 0;
            vNextPickupSpawnTime = vPickupDropInterval;
            int rn = world.rand.nextInt(4);
            world.pickups.add(GameUtils.generateSequencePickup(vStartingPickups[rn]));
        }
    }

    @Override
    public Array<String> checkAchievements() {
        // An unordered array with room for 5; it grows past that.
        Array<String> achievements = new Array<String>(false, 5);
        // Endurance badges
        if (bNearDeathSequences >= 3)
            achievements.add("BADGE_S_WILLPOWER");
        if (bSlowPoke)
            achievements.add("BADGE_S_SLOWPOKE");
        if (bGreatSequences >= 8)
            achievements.add("BADGE_S_GREAT_8");
        // Time badges
        if (world.vSequenceBestTime <= 10)
            achievements.add("BADGE_S_SECONDS_10");
        // Thresholds stack. A best time of 5 s earns all three time badges.
        if (world.vSequenceBestTime <= 8)
            achievements.add("BADGE_S_SECONDS_8");
        if (world.vSequenceBestTime <= 6)
            achievements.add("BADGE_S_SECONDS_6");
        // Sequence badges
        if (world.vTotalSequences >= 15)
            achievements.add("BADGE_S_SEQUENCE_15");
        if (world.vTotalSequences >= 20)
            achievements.add("BADGE_S_SEQUENCE_20");
        if (world.vTotalSequences >= 25)
            achievements.add("BADGE_S_SEQUENCE_25");
        // Score badges
        if (world.vScore >= 15000)
            achievements.add("BADGE_S_SCORE_15k");
        if (world.vScore >= 20000)
            achievements.add("BADGE_S_SCORE_20k");
        if (world.vScore >= 25000)
            achievements.add("BADGE_S_SCORE_25k");
        return achievements;
    }

    @Override
    public CharSequence getGameOverText(int index) {
        sb.setLength(0);
        switch (index) {
        case 0:
            return sb.append("score: ").append(world.vScore);
        case 1:
            return sb.append("sequences: ").append(world.vTotalSequences);
        case 2:
            if (world.vSequenceBestTime == Float.MAX_VALUE) {
                // Returns a constant string and leaves sb untouched.
                return "best time: n.a.";
            } else {
                return sb.append("best time: ")
                    .append(GameUtils.convertTime(world.vSequenceBestTime));
            }
        case 3:
            return sb.append("coins gained: ").append(world.vCoins);
        default:
            // Any index outside 0 to 3 yields null.
            return null;
        }
    }

    @Override
    public int getCredits() {
        int score = 0;
        // Base points
        score += world.vScore / 150;
        score += world.vTotalSequences * 10;
        // Time points
        if (world.vSequenceBestTime < 18 && world.vTotalSequences >= 3) {
            score += (18 - world.vSequenceBestTime) * 10;
        }
        // Other points
        score += world.vPowerupCoins * World.COINS_VALUE; // Special pickups collected
        return score;
    }

    @Override
    public void startActiveEffects() {
        // Length and timer start equal, so the timer counts 8 seconds down to the end in
        // beforeUpdate.
        world.vEffectLenght = EFFECT_LENGTH;
        world.vEffectTimer = EFFECT_LENGTH;
        world.listener.effectStart();
        g.velocity.set(-8f, 0);
        world.elements.add(g);

        // Add animation
        world.character.addEffectAura();
    }

    @Override
    public void endActiveEffects() {
        switch (world.vActiveEffect) {
        case EFFECT_NONE:
            break;
        default:
            // Character state is reset only when an effect was active.
            world.character.setState(0);
            world.listener.effectEnd();
            break;
        }
        world.vActiveEffect = EFFECT_NONE;
        world.vEffectTimer = 0;
        world.vEffectLenght = 0;
    }
}
