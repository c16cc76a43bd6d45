/*
 * Holds the game's global state in static fields, along with the level rules that act on it. init
 * loads the world, places the player at the spawn trigger, reads the navmesh and starts the first
 * level. loadLevel then reinitialises input and update handling and clears any spawned baby
 * shards. Portals and shards are addressed by integer ids that index the name arrays. Opening or
 * closing a portal links or unlinks both of its ends, while the level's token count limits how
 * many links can be made.
 */
package de.tormevel.shards.game;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.worlds.World;
import de.tormevel.matella.worlds.WorldLoader;
import de.tormevel.shards.input.Input;
import de.tormevel.shards.level.Level;
import de.tormevel.shards.level.Level00;
import de.tormevel.shards.navmesh.Navmesh;
import de.tormevel.shards.navmesh.NavmeshLoader;
import de.tormevel.shards.rendering.Rendering;
import de.tormevel.shards.update.Update;

import java.util.Iterator;

import org.lwjgl.util.vector.Vector3f;

public class Game {

    public static final float PLAYER_HEIGHT = 1.5f;
    public static final float MOVEMENT_SPEED = 2.5f;

    public static final float PORTAL_OPEN_DISTANCE = 5;

    /**
     * gamestate begins in the intro and switches to the outro when nextLevel finds no following
     * level.
     */
    public static final int GAMESTATE_INTRO = 0,
            GAMESTATE_PLAYING = 1,
            GAMESTATE_OUTRO = 2;
    public static int gamestate = GAMESTATE_INTRO;

    public static World world;
    public static ShardPlayer player;

    public static Navmesh navmesh;

    public static Level level;


    public static void init() {
        // Relies on Rendering.init having already set up the loader and renderer.
        world = WorldLoader.loadWorld("oneroom", Rendering.loader);
        world.setRenderingParameters(Rendering.renderer);

        // The spawn trigger's position is copied, so moving the player leaves the trigger where it
        // is.
        player = new ShardPlayer(null, new Vector3f(world.getTrigger("spawn").getPosition()), new Vector3f(0, 0, 0), new Vector3f(0, 0, 0), false);
        player.setMovementSpeed(MOVEMENT_SPEED);
        player.setShiftMultiplier(1);
        player.setJumpPower(0);
        player.setClickToRotate(false);
        player.setDisableHeightControl(true);

        world.getEntities().add(player);
        player.setShiftMultiplier(7);

        navmesh = new Navmesh(world);
        NavmeshLoader.loadNavmesh(navmesh, "navmesh.txt");


        loadLevel(new Level00());
    }



    /* LEVEL LOGIC */

    public static void attemptToOpenPortal() {
        Portal portal = getNearestPortal();
        // Opening requires a spare token, an inactive nearest portal within PORTAL_OPEN_DISTANCE
        // of the player, and the level marking that portal as openable; its partner comes from
        // level.portalDest.
        if(level.tokens > 0 && !portal.isActive() && Vector3f.sub(player.getPosition(), portal.getPosition(), null).length() <= PORTAL_OPEN_DISTANCE) {
            int i = getPortalId(portal.getName());

            if(level.portalActive[i]) {
                // A partner already linked elsewhere is closed first and its token refunded. With
                // one token the count goes from 1 to 2 and back to 1, so relinking costs nothing
                // net, while opening with an idle partner costs one token.
                if(Game.getPortal(level.portalDest[i]).isActive()) {
                    closePortal(level.portalDest[i]);
                    level.tokens++;
                }
                openPortal(i, level.portalDest[i]);
                level.tokens--;
            }
        }
    }

    public static void attemptToClosePortal() {
        Portal portal = getNearestPortal();
        // Closing needs no token; it unlinks both ends and refunds one.
        if(portal.isActive() && Vector3f.sub(player.getPosition(), portal.getPosition(), null).length() <= PORTAL_OPEN_DISTANCE) {
            int i = getPortalId(portal.getName());

            closePortal(i);
            level.tokens++;
        }
    }

    public static void setTeleporter() {
        if(level.allowTeleporter) {
            // Copies are saved so that later player movement does not alter the stored spot.
            level.teleporterDestination = new Vector3f(player.getPosition());
            level.teleporterRotation = new Vector3f(player.getRotation());
        }
    }

    public static void activateTeleporter() {
        // Does nothing until setTeleporter has saved a spot in the current level.
        if(level.allowTeleporter && level.teleporterDestination != null && level.teleporterRotation != null) {
            player.setPosition(new Vector3f(level.teleporterDestination));
            player.setRotation(new Vector3f(level.teleporterRotation));
        }
    }

    public static void levelFinished() {
        nextLevel();
    }

    public static void reset() {
        loadLevel(level.getCurrentLevel());
    }

    public static void nextLevel() {
        Level nextLevel = level.getNextLevel();
        if(nextLevel == null) {
            gamestate = GAMESTATE_OUTRO;
        } else {
            loadLevel(nextLevel);
        }
    }

    public static void loadLevel(Level level) {
        // Game.level is assigned before the level loads, and input and update handling are then
        // reinitialised for it.
        Game.level = level;
        level.loadLevel();

        Input.init();
        Update.init();

        // Removal goes through the iterator so that the entity list can shrink while it is being
        // walked.
        Iterator<Entity> entityIterator = world.getEntities().iterator();
        while(entityIterator.hasNext()) {
            if(entityIterator.next() instanceof BabyShard) {
                entityIterator.remove();
            }
        }
    }



    /* SHARDs */

    public static final int SHARD_COUNT = 6;
    public static final int SHARD_A = 0,
            SHARD_B = 1,
            SHARD_C = 2,
            SHARD_D = 3,
            SHARD_E = 4,
            SHARD_F = 5;
    /**
     * SHARD_MAIN indexes the seventh entry of shardName and shardColor, one past the SHARD_COUNT
     * regular shards.
     */
    public static final int SHARD_MAIN = 6;

    public static final String[] shardName = new String[] {"shardA", "shardB", "shardC", "shardD", "shardE", "shardF", "mainShard"};
    /**
     * RGB colours with components from 0 to 1, aligned by index with shardName.
     */
    public static final Vector3f[] shardColor = new Vector3f[] {new Vector3f(1, 0, 0), new Vector3f(1, 0.5f, 1), new Vector3f(0, 1, 0), new Vector3f(0, 1, 1), new Vector3f(1, 0.5f, 0), new Vector3f(1, 1, 0), new Vector3f(1, 1, 1)};

    public static Entity getShard(int s) {
        return world.getEntity(shardName[s]);
    }



    /* Portals */
    public static final int PORTAL_COUNT = 19;
    /**
     * The PORTAL_* ids index portalName, and PORTAL_COUNT matches its 19 entries.
     */
    public static final int PORTAL_a1 = 0,
            PORTAL_a2 = 1,
            PORTAL_a3 = 2;
    public static final int PORTAL_b1 = 3,
            PORTAL_b2 = 4,
            PORTAL_b3 = 5,
            PORTAL_b4 = 6,
            PORTAL_b5 = 7,
            PORTAL_b6 = 8;
    public static final int PORTAL_c1 = 9;
    public static final int PORTAL_d3 = 10,
            PORTAL_d4 = 11,
            PORTAL_d5 = 12,
            PORTAL_d6 = 13;
    public static final int PORTAL_e1 = 14,
            PORTAL_e2 = 15,
            PORTAL_e3 = 16;
    public static final int PORTAL_f1 = 17,
            PORTAL_f2 = 18;


    public static final String[] portalName = {"a1", "a2", "a3",
            "b1", "b2", "b3", "b4", "b5", "b6",
            "c1",
            "d3", "d4", "d5", "d6",
            "e1", "e2", "e3",
            "f1", "f2"};

    public static Portal getPortal(int p) {
        return world.getPortal(portalName[p]);
    }

    /**
     * Linear lookup by exact name: "c1" gives 9, and an unknown name gives -1.
     */
    public static int getPortalId(String name) {
        for(int i = 0; i < portalName.length; i++) {
            if(portalName[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Links both ends to each other, so travel works in both directions and either end can later
     * close its partner.
     */
    public static void openPortal(int p1, int p2) {
        Portal portal1 = world.getPortal(Game.portalName[p1]);
        Portal portal2 = world.getPortal(Game.portalName[p2]);
        portal1.setDestination(portal2);
        portal1.setActive(true);
        portal2.setDestination(portal1);
        portal2.setActive(true);
    }

    public static void closePortal(int p1) {
        Portal portal1 = world.getPortal(Game.portalName[p1]);
        // The partner is read before the link is cleared; a portal with no destination closes only
        // itself.
        Portal portal2 = portal1.getDestination();
        portal1.setDestination(null);
        portal1.setActive(false);
        if(portal2 != null) {
            portal2.setDestination(null);
            portal2.setActive(false);
        }
    }

    public static Portal getNearestPortal() {
        // Scans every portal for the smallest straight-line distance to the player. Ties keep the
        // first one found, and an empty portal list yields null.
        float min = Float.MAX_VALUE;
        Portal minPortal = null;
        for(Portal portal : world.getPortals()) {
            float dist = Vector3f.sub(player.getPosition(), portal.getPosition(), null).length();

            if(dist < min) {
                min = dist;
                minPortal = portal;
            }
        }
        return minPortal;
    }

}
