package de.tormevel.shards.level;

import de.tormevel.matella.triggers.Trigger;
import de.tormevel.shards.game.Game;

import org.lwjgl.util.vector.Vector3f;

/**
 * One puzzle: which portals may open and where they lead, which shards stream where, and the
 * shard the player must reach. Game changes the public fields while the level is played.
 */
public abstract class Level {

    public int tokens;

    /**
     * Indexed by the Game.PORTAL_* constants. Only portals marked active may be opened, and each
     * then links to its portalDest.
     */
    public boolean[] portalActive = new boolean[Game.PORTAL_COUNT];
    public int[] portalDest = new int[Game.PORTAL_COUNT];

    /**
     * Indexed by Game.SHARD_A to SHARD_F. An active shard streams to shard shardDest, which may be
     * SHARD_MAIN.
     */
    public boolean[] shardActive = new boolean[Game.SHARD_COUNT];
    public int[] shardDest = new int[Game.SHARD_COUNT];

    public int playerTargetShard;

    public boolean allowTeleporter;
    public Vector3f teleporterDestination;
    public Vector3f teleporterRotation;

    /**
     * 0 shows no hint; 1 to 3 show gui/lvl1Hint, lvl3Hint and lvl7Hint.
     */
    public int hintShown;
    public int lvl;

    /**
     * Closes every portal and puts the player back on the "spawn" trigger. Copies are set, so the
     * player's movement does not move the trigger.
     */
    public void loadLevel() {
        for(int i = 0; i < Game.PORTAL_COUNT; i++) {
            Game.closePortal(i);
        }

        Trigger spawn = Game.world.getTrigger("spawn");
        Game.player.setPosition(new Vector3f(spawn.getPosition()));
        Game.player.setRotation(new Vector3f(spawn.getRotation()));
    }

    /**
     * A fresh copy of this level, used for reset.
     */
    public abstract Level getCurrentLevel();

    /**
     * Null after the last level, which brings the outro.
     */
    public abstract Level getNextLevel();
}
