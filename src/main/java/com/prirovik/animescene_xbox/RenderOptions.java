package com.prirovik.animescene_xbox;

import ro.brite.android.opengl.common.GlMatrix;

// Состояние поворота ящика, общее для движка и рендерера
final class RenderOptions {
	// pending drag angle pair: engine X turns about the renderer's Y axis
	float velocityX;
	float velocityY;
	// current spin speed, per ms
	float scaleX;
	float scaleY;
	// angle per unit of drag
	float alpha;
	// spin slow-down per ms
	float deceleration;
	// rotation baked in at touch-down
	GlMatrix modelMatrix = new GlMatrix();
	boolean blending;
	boolean lighting = true;
}
