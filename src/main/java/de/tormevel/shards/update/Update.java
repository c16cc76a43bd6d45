package de.tormevel.shards.update;

import de.tormevel.matella.entities.Entity;
import de.tormevel.shards.game.BabyShard;
import de.tormevel.shards.game.Game;
import de.tormevel.shards.navmesh.NavmeshNode;

import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector3f;

public class Update {

    public static final float LEVEL_FINISH_DISTANCE = 1.5f;
    public static final float LEVEL_FINISH_DISTANCE_MAIN_SHARD = 22.5f;

    public static boolean[] shardReachable;
    public static long[] newSpawn;

    public static void init() {
        // One slot per shard index 0 to 5; all start unreachable.
        shardReachable = new boolean[Game.SHARD_COUNT];
        newSpawn = new long[Game.SHARD_COUNT];
    }

    public static void update(float d) {
        // Logic runs only while playing.
        if(Game.gamestate != Game.GAMESTATE_PLAYING) {
            return;
        }

        boolean allShardsFullfilled = true;

        for(int i = 0; i < Game.SHARD_COUNT; i++) {
            if(Game.level.shardActive[i]) {
                List<NavmeshNode> path = Game.navmesh.getPath(Game.navmesh.getNode(Game.shardName[i]), Game.navmesh.getNode(Game.shardName[Game.level.shardDest[i]]));

                shardReachable[i] = path != null;
                // A shard without a route in this update restarts its spawn timer and blocks
                // finishing.
                if(!shardReachable[i]) {
                    newSpawn[i] = System.currentTimeMillis();
                    allShardsFullfilled = false;
                }

                //spawn a baby shard along the path, next one after a randomized delay
                if(shardReachable[i] && System.currentTimeMillis() > newSpawn[i] + BabyShard.SPAWN_COOLDOWN) {
                    Game.world.getEntities().add(new BabyShard(path, i));
                    // Added to the old time, not to now, so gaps stay even; e.g. random 0.3 gives
                    // 500*0.8 = 400 ms.
                    newSpawn[i] += (int)(BabyShard.SPAWN_COOLDOWN * (0.5 + Math.random()));
                }
            }
        }

        // Squared distances skip the root; the main shard needs 22.5 units, others 1.5.
        if(allShardsFullfilled && Vector3f.sub(Game.player.getPosition(), Game.getShard(Game.level.playerTargetShard).getPosition(), null).lengthSquared() < (Game.level.playerTargetShard == Game.SHARD_MAIN ? LEVEL_FINISH_DISTANCE_MAIN_SHARD * LEVEL_FINISH_DISTANCE_MAIN_SHARD : LEVEL_FINISH_DISTANCE * LEVEL_FINISH_DISTANCE)) {
            Game.levelFinished();
        }


        //let the gameobjects do logic
        Game.world.updateEntities(d);

        //delete from entitylist any shard marked for removal
        Iterator<Entity> iterator = Game.world.getEntities().iterator();
        // Iterator.remove avoids the ConcurrentModificationException that list.remove would cause
        // here.
        while(iterator.hasNext()) {
            Entity e = iterator.next();
            if(e instanceof BabyShard && ((BabyShard) e).toBeRemoved()) {
                iterator.remove();
            }
        }
    }
}
