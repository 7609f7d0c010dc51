// Stand-in of the cocos2d-android engine: CCNode, a scene-graph node with its actions and timers.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.microedition.khronos.opengles.GL10;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    private static final class Timer {
        final UpdateCallback callback;
        final float interval;
        float elapsed = -1;

        Timer(UpdateCallback c, float i) { callback = c; interval = i; }
    }

    // Copy-on-write lists: callbacks and other threads change them while they are walked.
    protected final List<CCNode> children = new CopyOnWriteArrayList<>();
    /**
     * Actions and timers are kept on each node and stepped by the director's frame, unlike the
     * engine, which holds them in its shared action manager and scheduler.
     */
    private final List<CCAction> actions = new CopyOnWriteArrayList<>();
    private final List<Timer> timers = new CopyOnWriteArrayList<>();
    protected CCNode parent;
    protected int tag = -1, zOrder;
    protected CGPoint position = new CGPoint(), anchor = new CGPoint();
    protected CGSize contentSize = new CGSize();
    protected float scale = 1, rotation;
    protected int opacity = 255;
    protected boolean visible = true, running;
    // When false (layers, scenes, menus) the anchor does not move the node.
    protected boolean relativeAnchor = true;

    protected CCNode() {}

    public static CCNode node() { return new CCNode(); }

    public CCNode addChild(CCNode child) { return addChild(child, child.zOrder, child.tag); }

    public CCNode addChild(CCNode child, int z) { return addChild(child, z, child.tag); }

    public CCNode addChild(CCNode child, int z, int tag) {
        // As the engine asserts, a child is added once; a move to another parent is let through.
        if (child.parent == this) throw new IllegalStateException("child already added. It can't be added again");
        if (child.parent != null) child.parent.children.remove(child);
        child.zOrder = z;
        child.tag = tag;
        child.parent = this;
        synchronized (children) {
            int i = children.size();
            while (i > 0 && children.get(i - 1).zOrder > z) i--;
            children.add(i, child);
        }
        if (running && !child.running) child.onEnter();
        return this;
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode c : children) if (c.tag == tag) return c;
        return null;
    }

    public List<CCNode> getChildren() { return children; }

    public CCNode getParent() { return parent; }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || child.parent != this) return;
        if (running && child.running) child.onExit();
        if (cleanup) child.cleanup();
        children.remove(child);
        if (child.parent == this) child.parent = null;
    }

    public void removeChildByTag(int tag, boolean cleanup) { removeChild(getChildByTag(tag), cleanup); }

    public void removeAllChildren(boolean cleanup) { for (CCNode c : children) removeChild(c, cleanup); }

    public void removeFromParentAndCleanup(boolean cleanup) { if (parent != null) parent.removeChild(this, cleanup); }

    public void removeSelf() { removeFromParentAndCleanup(true); }

    public void setPosition(CGPoint p) { position = CGPoint.ccp(p.x, p.y); }

    public void setPosition(float x, float y) { position = CGPoint.ccp(x, y); }

    public CGPoint getPosition() { return CGPoint.ccp(position.x, position.y); }

    public void setAnchorPoint(CGPoint p) { anchor = CGPoint.ccp(p.x, p.y); }

    public void setAnchorPoint(float x, float y) { anchor = CGPoint.ccp(x, y); }

    public CGPoint getAnchorPoint() { return CGPoint.ccp(anchor.x, anchor.y); }

    public CGSize getContentSize() { return CGSize.make(contentSize.width, contentSize.height); }

    public CGSize getContentSizeRef() { return contentSize; }

    public void setContentSize(float w, float h) { contentSize = CGSize.make(w, h); }

    public void setVisible(boolean v) { visible = v; }

    public boolean getVisible() { return visible; }

    public void setScale(float s) { scale = s; }

    public float getScale() { return scale; }

    public void setRotation(float deg) { rotation = deg; }

    public float getRotation() { return rotation; }

    public void setOpacity(int o) { opacity = o; }

    public int getOpacity() { return opacity; }

    public int getTag() { return tag; }

    public int getZOrder() { return zOrder; }

    public boolean isRunning() { return running; }

    // Node space to parent space: unanchor, scale, rotate clockwise by degrees, move.
    private CGPoint toParent(float x, float y) {
        if (relativeAnchor) { x -= anchor.x * contentSize.width; y -= anchor.y * contentSize.height; }
        double r = Math.toRadians(-rotation);
        float c = (float) Math.cos(r), s = (float) Math.sin(r);
        x *= scale;
        y *= scale;
        return CGPoint.ccp(position.x + x * c - y * s, position.y + x * s + y * c);
    }

    private CGPoint toLocal(CGPoint p) {
        float x = p.x - position.x, y = p.y - position.y;
        double r = Math.toRadians(rotation);
        float c = (float) Math.cos(r), s = (float) Math.sin(r), k = scale == 0 ? 0 : 1 / scale;
        float lx = (x * c - y * s) * k, ly = (x * s + y * c) * k;
        if (relativeAnchor) { lx += anchor.x * contentSize.width; ly += anchor.y * contentSize.height; }
        return CGPoint.ccp(lx, ly);
    }

    public CGRect getBoundingBox() {
        float w = contentSize.width, h = contentSize.height, x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -x0, y1 = -y0;
        for (CGPoint p : new CGPoint[] {toParent(0, 0), toParent(w, 0), toParent(0, h), toParent(w, h)}) {
            x0 = Math.min(x0, p.x); y0 = Math.min(y0, p.y); x1 = Math.max(x1, p.x); y1 = Math.max(y1, p.y);
        }
        return CGRect.make(x0, y0, x1 - x0, y1 - y0);
    }

    // This node's space to world (scene) space.
    public CGPoint convertToWorldSpace(float x, float y) {
        CGPoint p = toParent(x, y);
        return parent == null ? p : parent.convertToWorldSpace(p.x, p.y);
    }

    // World (scene) space to this node's space; the argument is not changed.
    public CGPoint convertToNodeSpace(CGPoint p) { return toLocal(parent == null ? p : parent.convertToNodeSpace(p)); }

    // A node that is not running keeps its actions paused until it enters.
    public CCAction runAction(CCAction a) {
        actions.remove(a);
        actions.add(a);
        a.start(this);
        return a;
    }

    public void stopAllActions() { for (CCAction a : actions) stopAction(a); }

    public void stopAction(CCAction a) { if (actions.remove(a)) a.stop(); }

    public int numberOfRunningActions() { return actions.size(); }

    public void schedule(UpdateCallback c) { schedule(c, 0); }

    public void schedule(UpdateCallback c, float interval) { timers.add(new Timer(c, interval)); }

    public void unschedule(UpdateCallback c) {
        for (Timer t : timers) if (t.callback == c) { timers.remove(t); return; }
    }

    void tickTimers(float dt) {
        for (Timer t : timers) {
            if (!running || !timers.contains(t)) continue;
            if (t.elapsed < 0) {
                t.elapsed = 0;
                if (t.interval <= 0) t.callback.update(0);
                continue;
            }
            t.elapsed += dt;
            if (t.elapsed >= t.interval) {
                float e = t.elapsed;
                t.elapsed = 0;
                t.callback.update(e);
            }
        }
    }

    void tickActions(float dt) {
        for (CCAction a : actions) {
            if (!running || !actions.contains(a)) continue;
            a.step(dt);
            if (a.isDone() && actions.remove(a)) a.stop();
        }
    }

    void collect(List<CCNode> out) {
        out.add(this);
        for (CCNode c : children) c.collect(out);
    }

    // Children first, including those added while they enter; then this node runs.
    public void onEnter() {
        List<CCNode> entered = new ArrayList<>();
        for (boolean more = true; more; ) {
            more = false;
            for (CCNode c : children) {
                if (c.running || entered.contains(c)) continue;
                entered.add(c);
                c.onEnter();
                more = true;
            }
        }
        running = true;
    }

    public void onEnterTransitionDidFinish() { for (CCNode c : children) c.onEnterTransitionDidFinish(); }

    public void onExit() {
        running = false;
        for (CCNode c : children) if (c.running) c.onExit();
    }

    public void cleanup() {
        stopAllActions();
        timers.clear();
        for (CCNode c : children) c.cleanup();
    }

    /**
     * Only walks the visible children; the engine's visit also applies the node's position,
     * rotation and scale and calls draw.
     */
    public void visit(GL10 gl) {
        if (!visible) return;
        for (CCNode c : children) c.visit(gl);
    }
}
