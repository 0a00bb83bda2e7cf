package com.vodafone.v10.sound;

/**
 * Stands in for com.vodafone.v10.sound.SoundTrack of the Vodafone phones' sound API, which no
 * registry serves. The code only declares a field of this type and never sets it, so the class is
 * empty.
 */
public class SoundTrack {
}
