/*
 * Holds eight nodes as fixed-point offsets from the entity position. build creates them as
 * fractions of width and height and stores a copy as rest positions. setOrigin turns each node
 * into a length and an angle around a pivot, setAngle rotates all nodes by one angle from those,
 * and reset restores the rest positions; Jumper calls reset, setOrigin and setAngle in that order
 * each frame. paint draws a sprite at nodes 0 and 4 and lines between nodes, offset by position
 * and camera.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Set of nodes rotated around an origin, drawn as colored lines plus two sprites.
 */
public final class Skeleton extends Entity {
  public AnimatedSprite sprite;
  private int width;
  public int height;
  /**
   * Copy of the built node offsets, since setAngle overwrites node positions in place.
   */
  private Point[] restPositions;
  public ByteUtils[] nodes;
  public int phase;
  public int angle;
  private Point origin;

  public Skeleton(int width, int height) {
    this.width = 36;
    this.height = 30;
  }

  public final void build() {
    Resources loader = Game.resources;
    this.sprite = loader.loadSprite(4933567685519L);
    this.sprite
        .addFrame(new int[]{0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0});
    // Jumper reads nodes 6 and 7 directly, so their order matters.
    this.nodes = new ByteUtils[8];
    // Fractions scale by size: node 0 is (-0.5 * 36, 0.5 * 30) = (-18, 15) px.
    this.nodes[0] = makeNode(FixedMath.parseFixed("-0.5"),
        FixedMath.parseFixed("0.5"));
    this.nodes[1] = makeNode(FixedMath.parseFixed("-0.2"),
        FixedMath.parseFixed("0.1"));
    this.nodes[2] = makeNode(FixedMath.parseFixed("0.4"),
        FixedMath.parseFixed("-0.25"));
    this.nodes[3] = makeNode(FixedMath.parseFixed("-0.1"),
        FixedMath.parseFixed("0.5"));
    this.nodes[4] = makeNode(FixedMath.parseFixed("0.5"),
        FixedMath.parseFixed("0.42"));
    this.nodes[5] = makeNode(FixedMath.parseFixed("0.4"),
        FixedMath.parseFixed("-0.30"));
    this.nodes[6] = makeNode(FixedMath.parseFixed("-0.2"),
        FixedMath.parseFixed("-0.15"));
    this.nodes[7] = makeNode(FixedMath.parseFixed("0"),
        FixedMath.parseFixed("-0.15"));
    this.restPositions = new Point[this.nodes.length];
    for (int i = 0; i < this.restPositions.length; i++) {
      this.restPositions[i] = new Point(this.nodes[i].position.x,
          this.nodes[i].position.y);
    }
    this.angle = 0;
    this.phase = 0;
    this.origin = new Point(0, 0);
    // With origin (0, 0) the rest positions become lengths and angles around the skeleton's own
    // point.
    this.setOrigin(this.origin);
  }

  /** Creates a node at the given fixed-point fractions of width and height. */
  private ByteUtils makeNode(int fx, int fy) {
    ByteUtils node = new ByteUtils(this);
    Point pos = new Point();
    int scaleX = FixedMath.shiftLeft(width);
    int scaleY = FixedMath.shiftLeft(height);
    pos.x = FixedMath.multiply(scaleX, fx);
    pos.y = FixedMath.multiply(scaleY, fy);
    node.position = pos;
    return node;
  }

  public final void reset() {
    int i = 0;
    while (i < this.restPositions.length) {
      // New Point objects each time, so later writes never reach the stored copy.
      this.nodes[i].position = new Point(this.restPositions[i].x,
          this.restPositions[i].y);
      int n0 = i;
      i = n0 + 1;
    }
  }

  public final void setOrigin(Point origin) {
    this.origin = origin;
    for (int i = 0; i < nodes.length; i++) {
      ByteUtils node = nodes[i];
      // The origin is in pixels and is shifted into fixed point before subtracting.
      int dx = FixedMath.subtract(nodes[i].position.x,
          FixedMath.shiftLeft(this.origin.x));
      int dy = FixedMath.subtract(nodes[i].position.y,
          FixedMath.shiftLeft(this.origin.y));
      int distSq = FixedMath.add(FixedMath.multiply(dx, dx),
          FixedMath.multiply(dy, dy));
      node.length = FixedMath.sqrt(distSq);
      // atan2 gives radians; multiplying by 180 / pi stores node.angle in degrees.
      int angleScale = FixedMath.divide(FixedMath.shiftLeft(180),
          FixedMath.pi);
      node.angle = FixedMath.multiply(Renderer.atan2(dy, dx),
          angleScale);
    }
  }

  public final void setAngle(int angle) {
    this.angle = angle;
    for (int i = 0; i < this.nodes.length; i++) {
      ByteUtils node = this.nodes[i];
      // The sum is cut to whole degrees for cos and sin; the new positions are measured from the
      // pivot, which becomes (0, 0).
      int total = FixedMath.add(this.angle, node.angle);
      node.position.x = FixedMath.multiply(
          Renderer.cos(FixedMath.shiftRight(total)),
          node.length);
      node.position.y = FixedMath.multiply(
          Renderer.sin(FixedMath.shiftRight(total)),
          node.length);
    }
  }

  public final void paint(Graphics graphics) {
    Point cam = Camera.offset;
    // The body and head sprites use the same current frame at nodes 0 and 4.
    int bodyX = FixedMath.shiftRight(nodes[0].position.x) - cam.x
        + position.x;
    int bodyY = FixedMath.shiftRight(nodes[0].position.y) - cam.y
        + position.y;
    this.sprite.drawCurrent(graphics, bodyX, bodyY);
    int headX = FixedMath.shiftRight(nodes[4].position.x) - cam.x
        + position.x;
    int headY = FixedMath.shiftRight(nodes[4].position.y) - cam.y
        + position.y;
    this.sprite.drawCurrent(graphics, headX, headY);
    // The first six bones are drawn dark one pixel off and then in a lighter grey on top, giving a
    // shadow edge.
    this.drawBone(graphics, 0x333333, 0, 0x1, 0, 0x1);
    this.drawBone(graphics, 0x333333, 0x1, 0x2, 0, 0x1);
    this.drawBone(graphics, 0x333333, 0x2, 0x3, 0, 0x1);
    this.drawBone(graphics, 0x333333, 0x3, 0, 0, 0x1);
    this.drawBone(graphics, 0x333333, 0x3, 0x1, 0, 0x1);
    this.drawBone(graphics, 0x333333, 0x4, 0x2, 0x1, 0);
    this.drawBone(graphics, 0x666666, 0, 0x1, 0, 0);
    this.drawBone(graphics, 0x666666, 0x1, 0x2, 0, 0);
    this.drawBone(graphics, 0x666666, 0x2, 0x3, 0, 0);
    this.drawBone(graphics, 0x666666, 0x3, 0, 0, 0);
    this.drawBone(graphics, 0x666666, 0x3, 0x1, 0, 0);
    this.drawBone(graphics, 0x666666, 0x4, 0x2, 0, 0);
    this.drawBone(graphics, 0x48B3, 0x2, 0x5, 0, 0);
    this.drawBone(graphics, 0x48B3, 0x1, 0x6, 0, 0);
    // Bone 6 to 7 is drawn in red, then in a darker red one pixel lower.
    this.drawBone(graphics, 0xE10000, 0x6, 0x7, 0, 0);
    this.drawBone(graphics, 0x870000, 0x6, 0x7, 0, 0x1);
  }

  /** Draws the line between nodes a and b in the given color, shifted by (offX, offY) pixels. */
  private void drawBone(Graphics graphics, int color, int a,
      int b, int offX, int offY) {
    Point cam = Camera.offset;
    // Node offsets go from fixed point to pixels, then entity position is added and the camera
    // subtracted.
    int x1 = FixedMath.shiftRight(nodes[a].position.x) + offX - cam.x
        + position.x;
    int y1 = FixedMath.shiftRight(nodes[a].position.y) + offY - cam.y
        + position.y;
    int x2 = FixedMath.shiftRight(nodes[b].position.x) + offX - cam.x
        + position.x;
    int y2 = FixedMath.shiftRight(nodes[b].position.y) + offY - cam.y
        + position.y;
    graphics.setColor(color);
    graphics.drawLine(x1, y1, x2, y2);
  }
}
