package de.tormevel.shards;

import static org.junit.jupiter.api.Assertions.*;

import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.worlds.World;
import de.tormevel.matella.worlds.WorldLoader;
import de.tormevel.shards.game.Game;
import de.tormevel.shards.level.Level;
import de.tormevel.shards.level.Level00;
import de.tormevel.shards.navmesh.Navmesh;
import de.tormevel.shards.navmesh.NavmeshLoader;
import de.tormevel.shards.navmesh.NavmeshNode;
import de.tormevel.shards.navmesh.PortalNode;
import de.tormevel.shards.rendering.Rendering;
import de.tormevel.shards.update.Update;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.util.vector.Vector3f;

/**
 * The oneroom world and navmesh.txt, loaded fresh for each test so the game's own world stays
 * untouched.
 */
class OneroomWorldTest {

    private World world;

    @BeforeEach
    void load() {
        GameFixture.start();
        world = WorldLoader.loadWorld("oneroom", Rendering.loader);
    }

    @Test
    void everyNameTheGameLooksUpIsThere() {
        assertEquals(0, world.getTrigger("spawn").getPosition().y);
        // Rendering moves playerLight to the player, and the first light is the sun.
        assertSame(world.getLight("playerLight"), world.getLights().get(0));
        assertNotNull(world.getModel("oneroom/shard"));
        for(String name : Game.shardName) {
            assertSame(world.getModel("oneroom/shard"), world.getEntity(name).getModel(), name);
        }
        for(String name : Game.portalName) {
            Portal portal = world.getPortal(name);
            assertFalse(portal.isActive(), name);
            assertNull(portal.getDestination(), name);
            // The step ray runs at the player's feet, y 0, and the front (local +z) faces the room.
            assertTrue(portal.getPosition().y - portal.getScale().y / 2 < 0, name);
            double yaw = Math.toRadians(portal.getRotation().y);
            assertTrue(Math.sin(yaw) * portal.getPosition().x + Math.cos(yaw) * portal.getPosition().z < 0, name);
        }
    }

    @Test
    void shardsMeetOnlyThroughTheLevelsOpenPortalPair() {
        Navmesh navmesh = new Navmesh(world);
        NavmeshLoader.loadNavmesh(navmesh, "navmesh.txt");
        for(String a : Game.shardName) {
            for(String b : Game.shardName) {
                if(!a.equals(b)) {
                    assertNull(navmesh.getPath(navmesh.getNode(a), navmesh.getNode(b)), a + " to " + b);
                }
            }
        }

        Level level = new Level00();
        for(int i = 0; i < Game.PORTAL_COUNT; i++) {
            if(level.portalActive[i]) {
                world.getPortal(Game.portalName[i]).setDestination(world.getPortal(Game.portalName[level.portalDest[i]]));
            }
        }
        for(int s = 0; s < Game.SHARD_COUNT; s++) {
            if(level.shardActive[s]) {
                List<NavmeshNode> path = navmesh.getPath(navmesh.getNode(Game.shardName[s]), navmesh.getNode(Game.shardName[level.shardDest[s]]));
                // shard, portal, its partner, destination shard; all nodes on the floor
                assertEquals(4, path.size());
                assertSame(((PortalNode) path.get(2)).getPortal(), ((PortalNode) path.get(1)).getPortal().getDestination());
                for(NavmeshNode node : path) {
                    assertEquals(0, node.getPosition().y, 1e-4, node.getName());
                }
            }
        }

        // mainShard's reach would end the level at once, and the target must not stand on the spawn.
        assertNotEquals(Game.SHARD_MAIN, level.playerTargetShard);
        Vector3f target = world.getEntity(Game.shardName[level.playerTargetShard]).getPosition();
        assertTrue(Vector3f.sub(target, world.getTrigger("spawn").getPosition(), null).length() > Update.LEVEL_FINISH_DISTANCE);
    }
}
