/*
 * Keeps ten reusable particles, spawning into a free slot or over the lowest-life one, ageing them
 * on update and drawing them relative to a view origin. The constructor's kind fixes starting
 * life, decay per update and the drawing style: a coloured pixel for kind 0, or a bottom-centred
 * image from frames for kinds 1 to 3. activeCount must equal the number of active flags, since
 * spawn, update and render all rely on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Fixed-size pool of particles with a kind-specific renderer. */
public final class ParticlePool {


    private int kind;


    public int decay;


    public int initialLife;


    /**
     * All kind 2 particles draw the one frame this index selects.
     */
    public int frameIndex;


    public int activeCount;


    public Particle[] particles;


    public int viewX;


    public int viewY;


    /**
     * Images for kinds 1 to 3; while null, those kinds draw nothing.
     */
    public Image[] frames;


    /**
     * Turns a kind 3 life into an offset from frames.length - 3: life 3 and 2 use the first of the
     * last three frames, life 1 the second, life 0 the last.
     */
    public static final byte[] frameMap = {
        2, 1, 0, 0, 0, 0
    };

    /**
     * Defaults are life 255 and decay 20; kind 1 decays by 5, and kind 3 starts at 3 and decays by
     * 1. reset runs only after every slot holds a particle, since it touches each one.
     */
    public ParticlePool(int kind) {
        this.kind = kind;
        initialLife = 255;
        decay = 20;
        viewX = 0;
        viewY = 0;
        particles = new Particle[10];
        for (int i = particles.length - 1; i >= 0; --i) {
            particles[i] = new Particle();
        }
        reset();

        switch (this.kind) {
            default:
                break;
            case  1:
                decay = 5;
                break;
            case  2:
                frameIndex = 0;
                decay = 20;
                break;
            case  3:
                initialLife = 3;
                decay = 1;
                break;
        }
    }


    public final void reset() {
        activeCount = 0;
        for (int i = 0; i < particles.length; ++i) {
            particles[i].active = false;
        }
    }


    private void releaseParticle(Particle p) {
        p.active = false;
        --activeCount;
    }


    /**
     * When full, activeCount stays the same and the first particle with the lowest life is
     * overwritten. Otherwise the count grows and the first inactive slot is used. dir is kept in
     * position and passed to move on each update.
     */
    public final void spawn(Position origin, Position dir) {

        // full - replace oldest particle
        if (activeCount == particles.length) {
            int min = particles[0].life;
            int minIndex = 0;
            for (int i = 1; i < particles.length; ++i) {
                if (particles[i].life < min) {
                    min = particles[i].life;
                    minIndex = i;
                }
            }
            particles[minIndex].setOrigin(origin);
            particles[minIndex].position.set(dir);
            particles[minIndex].life = initialLife;
            particles[minIndex].active = true;
            return;
        }

        ++activeCount;
        for (int i = 0; i < particles.length; ++i) {
            if (particles[i].active) {
                continue;
            }
            particles[i].setOrigin(origin);
            particles[i].position.set(dir);
            particles[i].life = initialLife;
            particles[i].active = true;
            return;
        }
    }


    public final void update() {
        if (activeCount == 0) {
            return;
        }

        for (int i = 0; i < particles.length; ++i) {
            if (!particles[i].active) {
                continue;
            }
            final Particle p = particles[i];
            // Moves by the stored direction before ageing the particle.
            p.move(p.position);
            p.life -= decay;
            // end of life
            if (p.life <= 0) {
                // A particle whose life runs out is held at 0 for one tick, and on the next tick
                // it reaches exactly -decay and is released. For example, kind 0 loses 20 per
                // tick, so 255 falls to 15, clamps to 0, then goes to -20.
                if (p.life == -decay) {
                    releaseParticle(p);
                } else {
                    p.life = 0;
                }
            }
        }
    }


    /**
     * The view origin is stored even when nothing is active; the loop stops once activeCount
     * particles have been drawn.
     */
    public final void render(final Graphics gfx, int vx, int vy) {

        viewX = vx;
        viewY = vy;
        int count = 0;
        if (activeCount == 0) {
            return;
        }

        // iterate over particles
        for (int i = 0; i < particles.length; ++i) {

            if (particles[i].active) {
                ++count;
                renderParticle(gfx, particles[i]);
            }

            if (count == activeCount) {
                return;
            }
        }
    }


    private void renderParticle(final Graphics gfx, Particle p) {

        // Fixed point to pixels, with y flipped so a larger world y appears higher on screen.
        final int px = (p.x - viewX) >> 10;
        final int py = (-p.y + viewY) >> 10;

        Image image = null;
        switch (kind) {

            case  0:

                // Colour fades with life: 255 gives (255, 127, 0) and 100 gives (100, 50, 0).
                gfx.setColor(p.life, p.life >> 1, 0);
                gfx.fillRect(px, py, 1, 1);
                return;

            case  1:
                if (frames == null) {
                    return;
                }
                // Frame advances as life falls: with 4 frames, life 255 gives 0 and life 0 gives
                // 1020 >> 8 = 3.
                int cycle = (frames.length * (255 - p.life)) >> 8;
                if (cycle >= frames.length) {
                    cycle = frames.length - 1;
                }
                image = frames[cycle];
                break;

            case  2:
                if (frames == null) {
                    return;
                }
                image = frames[frameIndex];
                break;

            case  3:
                if (frames == null) {
                    return;
                }
                image = frames[(frames.length - 3) + frameMap[p.life]];
                break;
        }
        // Each image is anchored at its bottom centre on the particle's point.
        gfx.drawImage(image, px - (image.getWidth() >> 1), py - image.getHeight(),
                Graphics.TOP | Graphics.LEFT);
    }
}
