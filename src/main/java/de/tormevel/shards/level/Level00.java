package de.tormevel.shards.level;

import de.tormevel.shards.game.Game;

/**
 * Shard A streams to shard B once the player opens the pair a2 and b5 with the one token, then
 * walks up to shard B. The last level written, so the outro follows.
 */
public class Level00 extends Level {

    public Level00() {
        lvl = 1;
        hintShown = 1;
        tokens = 1;

        portalActive[Game.PORTAL_a2] = true;
        portalDest[Game.PORTAL_a2] = Game.PORTAL_b5;
        portalActive[Game.PORTAL_b5] = true;
        portalDest[Game.PORTAL_b5] = Game.PORTAL_a2;

        shardActive[Game.SHARD_A] = true;
        shardDest[Game.SHARD_A] = Game.SHARD_B;

        playerTargetShard = Game.SHARD_B;
        allowTeleporter = true;
    }

    @Override
    public Level getCurrentLevel() {
        return new Level00();
    }

    @Override
    public Level getNextLevel() {
        return null;
    }
}
