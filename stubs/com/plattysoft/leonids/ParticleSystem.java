/*
 * Small replacement for the Leonids particle library, which is not served here, with only what the
 * app calls. Each particle is an ImageView of the drawable, added to the activity's window at the
 * emitting point, moved with its own speed, angle, acceleration, rotation and scale from the set
 * ranges, faded out over the last part of its life, then removed. Speeds are in px/ms,
 * accelerations in px/ms², rotation speeds in degrees/s and angles in degrees (90 points down).
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Random;

/**
 * Schedules every particle at the moment emit is called: each one gets its own linear
 * ValueAnimator whose value is elapsed milliseconds, with a start delay of
 * i·1000/particlesPerSecond. For example, 20 per second for 500 ms gives 10 particles, started 0,
 * 50, …, 450 ms after the call. Launch reads the setter fields when emit runs, so the setters must
 * be called before emit. The animator adds the particle's view to the window when it starts and
 * removes it when it ends.
 */
public class ParticleSystem {

    private Activity activity;
    private int maxParticles;
    private int drawableId;
    private long timeToLive;
    private float minScale = 1, maxScale = 1;
    private float minSpeed, maxSpeed;
    private int minAngle, maxAngle;
    private float minRotationSpeed, maxRotationSpeed;
    private float acceleration;
    private int accelerationAngle;
    private long fadeOut;
    private Interpolator fadeInterpolator = new LinearInterpolator();
    private Random random = new Random();

    public ParticleSystem(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableId = drawableId;
        this.timeToLive = timeToLive;
    }

    public void setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public void setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    public void setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
    }

    public void setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
    }

    public void setFadeOut(long milliseconds, Interpolator interpolator) {
        this.fadeOut = milliseconds;
        this.fadeInterpolator = interpolator;
    }

    /**
     * Emits particlesPerSecond for emittingTime ms from (x, y), never more than maxParticles.
     */
    public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
        int count = Math.min(maxParticles, particlesPerSecond * emittingTime / 1000);
        for (int i = 0; i < count; i++) {
            launch(x, y, i * 1000L / particlesPerSecond);
        }
    }

    private void launch(final int x, final int y, long delay) {
        final ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableId);
        final float halfWidth = particle.getDrawable().getIntrinsicWidth() / 2f;
        final float halfHeight = particle.getDrawable().getIntrinsicHeight() / 2f;
        float scale = between(minScale, maxScale);
        particle.setScaleX(scale);
        particle.setScaleY(scale);
        particle.setTranslationX(x - halfWidth);
        particle.setTranslationY(y - halfHeight);

        double angle = Math.toRadians(between(minAngle, maxAngle));
        float speed = between(minSpeed, maxSpeed);
        double accelerationRadians = Math.toRadians(accelerationAngle);
        final float speedX = (float) (speed * Math.cos(angle));
        final float speedY = (float) (speed * Math.sin(angle));
        final float accelerationX = (float) (acceleration * Math.cos(accelerationRadians));
        final float accelerationY = (float) (acceleration * Math.sin(accelerationRadians));
        final float rotationSpeed = between(minRotationSpeed, maxRotationSpeed);

        ValueAnimator life = ValueAnimator.ofFloat(0, timeToLive);
        life.setDuration(timeToLive);
        life.setStartDelay(delay);
        life.setInterpolator(new LinearInterpolator());
        life.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                particle.setTranslationX(x - halfWidth + speedX * t + accelerationX * t * t / 2);
                particle.setTranslationY(y - halfHeight + speedY * t + accelerationY * t * t / 2);
                particle.setRotation(rotationSpeed * t / 1000);
                float fading = t - (timeToLive - fadeOut);
                if (fading > 0) {
                    particle.setAlpha(1 - fadeInterpolator.getInterpolation(fading / fadeOut));
                }
            }
        });
        life.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                parent.addView(particle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(particle);
            }
        });
        life.start();
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
