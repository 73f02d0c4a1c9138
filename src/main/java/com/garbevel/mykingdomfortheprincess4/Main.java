package com.garbevel.mykingdomfortheprincess4;

import com.garbevel.GarbevelMainActivity;

/**
 * Inherits all behaviour from GarbevelMainActivity unchanged.
 */
public class Main extends GarbevelMainActivity
{
	
}
