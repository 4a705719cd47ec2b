package com.gallabex.util;

public interface EqualsHelperExclusion
{
	// intentionally empty marker interface
}
