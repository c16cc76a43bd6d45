/*
 * Drives the game's jobs on the real world and Level00, through Input.keyPressed and direct Game,
 * Player and Update calls. Every test starts from the intro with a fresh Level00, because Game
 * keeps its level, player and portals in statics shared by all tests. The helpers find the
 * openable portal and the active shard from the level's arrays, not by name. standBefore places
 * the player where pressing E reaches a portal. openRoute leaves the intro and opens the first
 * openable portal.
 */
package de.tormevel.shards.input;

import static org.junit.jupiter.api.Assertions.*;

import de.tormevel.matella.entities.Entity;
import de.tormevel.matella.portals.Portal;
import de.tormevel.matella.toolbox.Maths;
import de.tormevel.shards.GameFixture;
import de.tormevel.shards.game.BabyShard;
import de.tormevel.shards.game.Game;
import de.tormevel.shards.level.Level00;
import de.tormevel.shards.rendering.Rendering;
import de.tormevel.shards.update.Update;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

/**
 * The game's jobs on the real world and Level00, driven through the calls the keys make.
 */
class GameJobsTest {

    @BeforeAll
    static void startGame() {
        // LWJGL allows one display per JVM, so the fixture starts the game only once for all test
        // classes.
        GameFixture.start();
    }

    @BeforeEach
    void freshLevel() {
        // Each test starts in the intro, so a test that needs play presses a start key itself.
        Game.gamestate = Game.GAMESTATE_INTRO;
        // Loading the level closes every portal and puts the player on spawn. The fresh Level00
        // restores the tokens.
        Game.loadLevel(new Level00());
    }

    /** The first portal that Level00 lets open. */
    private static int openablePortal() {
        for(int i = 0; i < Game.PORTAL_COUNT; i++) {
            // Returns the lowest index marked active in the level.
            if(Game.level.portalActive[i]) return i;
        }
        throw new AssertionError("Level00 lets no portal open");
    }

    private static int activeShard() {
        for(int i = 0; i < Game.SHARD_COUNT; i++) {
            if(Game.level.shardActive[i]) return i;
        }
        throw new AssertionError("Level00 has no active shard");
    }

    /** Puts the player on the floor one unit in front of the portal, on its room side. */
    private static void standBefore(Portal portal) {
        // The sine and cosine of the portal's yaw give a unit step along its facing. Yaw 0 puts
        // the player at z + 1, and yaw 90 at x + 1.
        double yaw = Math.toRadians(portal.getRotation().y);
        Game.player.setPosition(new Vector3f(portal.getPosition().x + (float) Math.sin(yaw), 0, portal.getPosition().z + (float) Math.cos(yaw)));
    }

    private static void openRoute() {
        // Return leaves the intro. Then E, pressed one unit in front of the portal, opens it to
        // its portalDest.
        Input.keyPressed(Keyboard.KEY_RETURN);
        standBefore(Game.getPortal(openablePortal()));
        Input.keyPressed(Keyboard.KEY_E);
    }

    @Test
    void onlyStartKeysLeaveTheIntro() {
        // E does nothing in the intro; only Return starts play.
        Input.keyPressed(Keyboard.KEY_E);
        assertEquals(Game.GAMESTATE_INTRO, Game.gamestate);
        Input.keyPressed(Keyboard.KEY_RETURN);
        assertEquals(Game.GAMESTATE_PLAYING, Game.gamestate);
        assertEquals(1, Game.level.hintShown);
        // A second Return, now during play, clears the hint from 1 to 0.
        Input.keyPressed(Keyboard.KEY_RETURN);
        assertEquals(0, Game.level.hintShown);
    }

    @Test
    void walkingMovesAlongTheView() {
        // W, S, A and D as Player.checkForInput calls move (distance, dir), and where one unit of
        // each must take the feet in the camera's eye space, 1.5 below it.
        float[][] keys = {{-1, 1, 0, -1}, {1, 1, 0, 1}, {-1, 0, -1, 0}, {1, 0, 1, 0}};
        for(float yaw : new float[] {0, 30}) {
            for(float[] key : keys) {
                Game.player.setPosition(new Vector3f(0, 0, 0));
                Game.player.setRotation(new Vector3f(0, yaw, 0));
                Rendering.camera.setEntity(Game.player);
                // The camera is updated to the pose before the move, so the view matrix measures
                // the step from where the player stood.
                Rendering.camera.updatePosition();
                Matrix4f view = Maths.createViewMatrix(Rendering.camera);
                Game.player.move(key[0], key[1], Game.world.getEntities(), Game.world.getPortals());
                // The feet are taken at y 0 after the move, so they sit 1.5 below the eye.
                Vector4f feet = Matrix4f.transform(view, new Vector4f(Game.player.getPosition().x, 0, Game.player.getPosition().z, 1), null);
                // At yaw 30 the same eye-space results show that moves follow the view, not the
                // world axes.
                assertEquals(key[2], feet.x, 1e-4, "yaw " + yaw);
                assertEquals(-1.5f, feet.y, 1e-4);
                assertEquals(key[3], feet.z, 1e-4, "yaw " + yaw);
            }
        }
    }

    @Test
    void steppingThroughAnOpenPortalComesOutAtItsPartnerTurned() {
        Portal a2 = Game.getPortal(Game.PORTAL_a2), b5 = Game.getPortal(Game.PORTAL_b5);
        // 0.1 in front of a2 (its front faces +z), facing it; a step of 0.5 crosses it.
        Vector3f before = new Vector3f(a2.getPosition().x, 0, a2.getPosition().z + 0.1f);
        Game.player.setPosition(new Vector3f(before));
        Game.player.setRotation(new Vector3f(0, 0, 0));
        Game.player.move(-0.5f, 1, Game.world.getEntities(), Game.world.getPortals());
        // While the portal is closed, the step just goes 0.5 further along -z.
        assertEquals(new Vector3f(before.x, 0, before.z - 0.5f), Game.player.getPosition(), "closed, it is only a wall");

        // Links the two ends directly, without spending a token through Input.
        Game.openPortal(Game.PORTAL_a2, Game.PORTAL_b5);
        Game.player.setPosition(new Vector3f(before));
        Game.player.move(-0.5f, 1, Game.world.getEntities(), Game.world.getPortals());
        // b5 faces -x: out 0.4 in front of it, and turned by the 90 degrees between the two, so
        // the view goes on along -x.
        Vector3f out = Vector3f.sub(Game.player.getPosition(), b5.getPosition(), null);
        // Starting 0.1 in front, a step of 0.5 crosses by 0.4, so the player comes out 0.4 in
        // front of b5, along -x. The test expects y to be 1.25 below b5's position.
        assertEquals(-0.4f, out.x, 1e-4);
        assertEquals(-1.25f, out.y, 1e-4);
        assertEquals(0, out.z, 1e-4);
        double yaw = Math.toRadians(Game.player.getRotation().y);
        // A sine of 1 means a yaw of 90 degrees.
        assertEquals(1, Math.sin(yaw), 1e-4);
    }

    @Test
    void openingSpendsATokenAndClosingGivesItBack() {
        // Space leaves the intro just as Return does.
        Input.keyPressed(Keyboard.KEY_SPACE);
        int p = openablePortal();
        Portal portal = Game.getPortal(p), partner = Game.getPortal(Game.level.portalDest[p]);
        int tokens = Game.level.tokens;

        // Standing 50 units along x puts the portal out of reach.
        Game.player.setPosition(new Vector3f(portal.getPosition().x + 50, 0, portal.getPosition().z));
        Input.keyPressed(Keyboard.KEY_E);
        assertFalse(portal.isActive(), "too far away to open");

        standBefore(portal);
        Input.keyPressed(Keyboard.KEY_E);
        // Opening links both ends to each other and costs one token.
        assertTrue(portal.isActive() && partner.isActive());
        assertSame(partner, portal.getDestination());
        assertSame(portal, partner.getDestination());
        assertEquals(tokens - 1, Game.level.tokens);

        // Q closes the pair and gives the token back.
        Input.keyPressed(Keyboard.KEY_Q);
        assertFalse(portal.isActive() || partner.isActive());
        assertEquals(tokens, Game.level.tokens);

        // Every portal the level does not mark active stays closed, even with the player right in
        // front of it.
        for(int i = 0; i < Game.PORTAL_COUNT; i++) {
            if(!Game.level.portalActive[i]) {
                standBefore(Game.getPortal(i));
                Input.keyPressed(Keyboard.KEY_E);
                assertFalse(Game.getPortal(i).isActive(), "Level00 does not let " + Game.portalName[i] + " open");
            }
        }
    }

    @Test
    void babyShardsFlyTheRouteOnceItStands() {
        int s = activeShard();
        Input.keyPressed(Keyboard.KEY_RETURN);
        Update.update(0.01f);
        // With no portal open, the active shard's route does not stand.
        assertFalse(Update.shardReachable[s]);

        openRoute();
        Update.update(0.01f);
        // After the route is opened and an update runs, the active shard counts as reachable.
        assertTrue(Update.shardReachable[s]);

        // Due at once, then never again during this test.
        Update.newSpawn[s] = System.currentTimeMillis() - 1000;
        Update.update(0.01f);
        Update.newSpawn[s] = Long.MAX_VALUE / 2;
        BabyShard baby = null;
        for(Entity e : Game.world.getEntities()) {
            if(e instanceof BabyShard) baby = (BabyShard) e;
        }
        assertNotNull(baby);
        assertEquals(s, baby.getShardID());

        Vector3f last = null;
        float longestJump = 0;
        // Runs at most 2000 frames of 0.05 s, about 100 s, and stops once the baby is removed.
        // Last then holds its position before the final update.
        for(int frame = 0; frame < 2000 && Game.world.getEntities().contains(baby); frame++) {
            last = new Vector3f(baby.getPosition());
            Update.update(0.05f);
            longestJump = Math.max(longestJump, Vector3f.sub(baby.getPosition(), last, null).length());
        }
        assertFalse(Game.world.getEntities().contains(baby), "the baby shard vanishes at the end");
        // A move of more than 1 unit in one 0.05 s frame is taken as a jump between linked
        // portals.
        assertTrue(longestJump > 1, "it jumps from portal to portal");
        Vector3f dest = Game.getShard(Game.level.shardDest[s]).getPosition();
        assertTrue(Vector3f.sub(last, dest, null).length() < 0.5f, "it ends at its destination shard");
    }

    @Test
    void theTeleporterReturnsToTheStoredPoint() {
        Input.keyPressed(Keyboard.KEY_RETURN);
        assertTrue(Game.level.allowTeleporter);
        // F is pressed before anything is stored; only the later return is checked.
        Input.keyPressed(Keyboard.KEY_F);
        Game.player.setPosition(new Vector3f(1, 0, 2));
        Game.player.setRotation(new Vector3f(0, 30, 0));
        Input.keyPressed(Keyboard.KEY_T);
        Game.player.setPosition(new Vector3f(-3, 0, -4));
        // The rotation is changed in place, yet F restores 30, so T stored a copy of the rotation,
        // not the vector itself.
        Game.player.getRotation().y = 90;
        Input.keyPressed(Keyboard.KEY_F);
        assertEquals(new Vector3f(1, 0, 2), Game.player.getPosition());
        assertEquals(30, Game.player.getRotation().y);
    }

    @Test
    void resetClosesPortalsAndReturnsToSpawn() {
        openRoute();
        // A fresh Level00 gives the starting token count to compare against.
        int tokens = new Level00().tokens;
        assertEquals(tokens - 1, Game.level.tokens);
        // R refunds the token, closes every portal and puts the player back on spawn.
        Input.keyPressed(Keyboard.KEY_R);
        assertEquals(tokens, Game.level.tokens);
        for(Portal portal : Game.world.getPortals()) {
            assertFalse(portal.isActive());
        }
        // The position equals the spawn trigger's position in value; loadLevel sets a copy.
        assertEquals(Game.world.getTrigger("spawn").getPosition(), Game.player.getPosition());
    }

    @Test
    void reachingTheTargetWithEveryRouteStandingEndsInTheOutro() {
        openRoute();
        Update.update(0.01f);
        // A copy, so the player's later moves leave the shard where it is.
        Game.player.setPosition(new Vector3f(Game.getShard(Game.level.playerTargetShard).getPosition()));

        // A route broken in this very update keeps the level going.
        Game.closePortal(openablePortal());
        Update.update(0.01f);
        assertEquals(Game.GAMESTATE_PLAYING, Game.gamestate);

        Game.openPortal(openablePortal(), Game.level.portalDest[openablePortal()]);
        Update.update(0.01f);
        // With the route reopened and the player on the target, the update moves on. Level00 has
        // no next level, so the game goes to the outro.
        assertEquals(Game.GAMESTATE_OUTRO, Game.gamestate);
    }
}
