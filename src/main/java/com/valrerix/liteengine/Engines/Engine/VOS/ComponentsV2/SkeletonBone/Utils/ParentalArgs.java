package com.valrerix.liteengine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.Utils;

/**
 * Extra data a parent joint hands to its children while the skeleton is walked. Skeleton passes
 * none yet.
 */
public class ParentalArgs {
}
