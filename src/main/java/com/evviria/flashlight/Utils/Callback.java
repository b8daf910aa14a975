/*
 * Receives notice from ClapRecorder when its polling hears a clap.
 */
package com.evviria.flashlight.Utils;

public interface Callback {
   void clapDetected();
}
