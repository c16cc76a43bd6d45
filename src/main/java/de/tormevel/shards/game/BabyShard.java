/*
 * Moves a small shard model along a list of navmesh nodes at a constant speed while it spins. When
 * it passes from one portal node straight to the next, it is placed at the second portal and
 * turned by the difference between the two portals' yaws. The path list is consumed as nodes are
 * reached, and toBeRemoved reports true once it is empty or null.
 */
package de.tormevel.shards.game;

import de.tormevel.matella.entities.Entity;
import de.tormevel.shards.navmesh.NavmeshNode;
import de.tormevel.shards.navmesh.PortalNode;

import java.util.List;

import org.lwjgl.util.vector.Vector3f;

public class BabyShard extends Entity {

    public static final float MOVEMENT_SPEED = 3f;
    /**
     * Vertical offset added to each node position so the model floats above the navmesh.
     */
    public static final float HEIGHT = 0.68f;
    public static final int SPAWN_COOLDOWN = 500;

    private List<NavmeshNode> path;
    private int shardID;

    public BabyShard(List<NavmeshNode> path, int shardID) {
        // Starts at the first path node lifted by HEIGHT, so the path must hold at least one node.
        super(Game.world.getModel("oneroom/shard"), new Vector3f(path.get(0).getPosition().x, path.get(0).getPosition().y + HEIGHT, path.get(0).getPosition().z), new Vector3f(0, 0, 0), new Vector3f(0.08f, 0.08f, 0.08f), false);
        this.path = path;
        // Each rotation axis gets a random spin speed between -100 and 100.
        setRotationVelocity(new Vector3f((float)Math.random() * 200 - 100, (float)Math.random() * 200 - 100, (float)Math.random() * 200 - 100));
        this.shardID = shardID;
    }

    @Override
    public void update(float d) {
        // At speed 3 and d = 0.016 the shard covers 0.048 units this tick; a node closer than that
        // counts as reached.
        float tickDistance = MOVEMENT_SPEED * d;

        Vector3f direction = Vector3f.sub(new Vector3f(path.get(0).getPosition().x, path.get(0).getPosition().y + HEIGHT, path.get(0).getPosition().z), getPosition(), null);
        if(tickDistance > direction.length()) {
            NavmeshNode removed = path.remove(0);
            // Two consecutive portal nodes mean the path crosses a portal. With a yaw of 90 at the
            // entry and 180 at the exit, the shard's yaw grows by 90, it is moved to the exit
            // node, and that node is removed as well.
            if(removed instanceof PortalNode && path.get(0) instanceof PortalNode) {
                PortalNode p1 = (PortalNode) removed;
                PortalNode p2 = (PortalNode) path.get(0);
                setRotation(new Vector3f(getRotation().x, getRotation().y + p2.getPortal().getRotation().y - p1.getPortal().getRotation().y, getRotation().z));

                setPosition(new Vector3f(path.get(0).getPosition().x, path.get(0).getPosition().y + HEIGHT, path.get(0).getPosition().z));
                path.remove(0);
            }

            if(path.isEmpty()) {
                destinationReached();
                return;
            }
        }

        // The zero-length check avoids normalising a zero vector; otherwise the velocity is
        // rescaled to exactly MOVEMENT_SPEED.
        if(direction.lengthSquared() > 0) {
            direction = (Vector3f) direction.normalise().scale(MOVEMENT_SPEED);
        }
        setVelocity(direction);

        super.update(d);
    }

    private void destinationReached() {

    }



    /* GETTER, SETTER */

    public boolean toBeRemoved() {
        if(path == null || path.isEmpty()) {
            return true;
        }
        return false;
    }

    public List<NavmeshNode> getPath() {
        return path;
    }

    public void setPath(List<NavmeshNode> path) {
        this.path = path;
    }

    public int getShardID() {
        return shardID;
    }

    public void setShardID(int shardID) {
        this.shardID = shardID;
    }
}
