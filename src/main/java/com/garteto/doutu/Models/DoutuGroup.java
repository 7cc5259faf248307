package com.garteto.doutu.Models;

/**
 * A sticker group of the older list screens; sticker/GroupFragment only keeps a list of them.
 */
public class DoutuGroup {
}
