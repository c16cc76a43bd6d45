package de.tormevel.shards.navmesh;

import static org.junit.jupiter.api.Assertions.*;

import de.tormevel.shards.GameFixture;
import de.tormevel.shards.game.Game;
import de.tormevel.shards.level.Level00;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The game's navmesh, built from the oneroom world and navmesh.txt.
 */
class NavmeshTest {

    @BeforeAll
    static void startGame() {
        GameFixture.start();
    }

    @AfterEach
    void closePortals() {
        Game.loadLevel(new Level00());
    }

    private static List<NavmeshNode> path(int from, int to) {
        return Game.navmesh.getPath(Game.navmesh.getNode(Game.shardName[from]), Game.navmesh.getNode(Game.shardName[to]));
    }

    private static List<String> names(List<NavmeshNode> path) {
        return Arrays.asList(path.stream().map(NavmeshNode::getName).toArray(String[]::new));
    }

    @Test
    void theFewestHopPathFollowsOpenPortals() {
        // While their portals are closed, no shard reaches another.
        for(int a = 0; a <= Game.SHARD_MAIN; a++) {
            for(int b = 0; b <= Game.SHARD_MAIN; b++) {
                if(a != b) assertNull(path(a, b), Game.shardName[a] + " to " + Game.shardName[b]);
            }
        }

        // Shard A's last portal, a3, leads the long way, over shard E; a2 to b5 is the short way.
        Game.openPortal(Game.PORTAL_a3, Game.PORTAL_e1);
        Game.openPortal(Game.PORTAL_e2, Game.PORTAL_b1);
        assertEquals(Arrays.asList("shardA", "a3", "e1", "shardE", "e2", "b1", "shardB"), names(path(Game.SHARD_A, Game.SHARD_B)));
        Game.openPortal(Game.PORTAL_a2, Game.PORTAL_b5);
        assertEquals(Arrays.asList("shardA", "a2", "b5", "shardB"), names(path(Game.SHARD_A, Game.SHARD_B)));
    }
}
