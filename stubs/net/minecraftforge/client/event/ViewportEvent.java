package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's ViewportEvent: the view being set up for a frame. */
public abstract class ViewportEvent extends Event {

    /** Stand-in for ViewportEvent.ComputeFogColor: the fog colour just computed, which listeners may change. */
    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        /**
         * Forge's event also carries the renderer, camera and partial tick; this stub holds only
         * the colour.
         */
        public ComputeFogColor(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        /** getRed */
        public float getRed() { return red; }
        /** getGreen */
        public float getGreen() { return green; }
        /** getBlue */
        public float getBlue() { return blue; }
        /** setRed */
        public void setRed(float red) { this.red = red; }
        /** setGreen */
        public void setGreen(float green) { this.green = green; }
        /** setBlue */
        public void setBlue(float blue) { this.blue = blue; }
    }
}
