/*
 * Describes a fragment-shader program that radially blurs a texture around a centre point, reusing
 * the vertex side of TransformTextureProgramDescriptor. The shader samples an arc of texels for
 * every fragment within a radius of the centre and averages them, while fragments outside the
 * radius are copied unchanged. The uniform name getters let a caller look up uniform locations so
 * it can set centre, radius, aspect and blur amount before drawing.
 */
package com.taobao.gpuviewx.support.radial;

import com.taobao.gpuviewx.internal.descriptors.program.TransformTextureProgramDescriptor;

public class RadialBlurProgramDescriptor extends TransformTextureProgramDescriptor
{
	/**
	 * The fully qualified class name is the unique program name, so every instance returns the
	 * same key from getUniqueName.
	 */
	public static final String NAME = RadialBlurProgramDescriptor.class.getName();
	
	@Override
	public String getUniqueName()
	{
		return NAME;
	}
	
	@Override
	public String getFragmentShaderCode()
	{
		// Coordinates are moved into a space where y is multiplied by u_aspect so that distances
		// are measured evenly on both axes, and u_center is converted the same way from texture
		// coordinates. Inside u_radius the fragment's angle around the centre is stepped ten times
		// by 0.00034907*u_amount radians, and each step samples the point at the same distance r,
		// clamped to the texture, with y scaled back by 1/u_aspect. For u_amount 10 each step is
		// 0.0034907 rad and the last sample is 0.034907 rad on. The step comes before each sample,
		// so the fragment's own texel is not among the ten. The sum is divided by ten and scaled
		// by u_alpha.
		return
		 "precision highp float;                                                         \n" +
			                      
			         "uniform sampler2D u_texture;                                                   \n" +
			         "uniform float u_aspect;                                                        \n" +
			         "uniform float u_radius;                                                        \n" +
			         "uniform int u_amount;                                                          \n" +
			         "uniform vec2 u_center;                                                         \n" +
			         "uniform float u_alpha;                                                         \n" +
			         "varying vec2 v_tcd;                                                            \n" +
			          
			         "void main()                                                                    \n" +
			         "{                                                                              \n" +
					 "   vec2 center = vec2(u_center.x, u_center.y * u_aspect);                      \n" +
					 "   vec2 xy = vec2(v_tcd.x, v_tcd.y * u_aspect);                                \n" +
			         "   float yScale = 1.0/u_aspect;                                                \n" +
			         
			         "   vec2 dxy = xy - center;                                                     \n" +
			         "   float r = length(dxy);                                                      \n" +
			         "   vec4 color = vec4(0.);                                                      \n" +
			         "   if (r<=u_radius)                                                            \n" +
			         "   {                                                                           \n" +
			         "      float angle = atan(dxy.y, dxy.x);                                        \n" +
			         "      float dAngle = 0.00034907*float(u_amount);                               \n" +
			         "      int iters = 10;                                                          \n" +
			         "      for(int i=0; i<iters; i++)                                               \n" +
			         "      {                                                                        \n" +
		             "         angle += dAngle; float dx = r*cos(angle); float dy = r*sin(angle);    \n" +
		             "         float newX = center.x + dx; float newY = center.y + dy;               \n" +
		             "         newX = clamp(newX, 0.0, 1.0); newY = clamp(newY, 0.0, u_aspect);      \n" +
			         "         color += texture2D(u_texture, vec2(newX, newY*yScale));               \n" +
			         "      }                                                                        \n" +
			         "      color /= float(iters);                                                   \n" +
			         "   }                                                                           \n" +
			         "   else                                                                        \n" +
			         "   {                                                                           \n" +
			         "      color = texture2D(u_texture, v_tcd);                                     \n" +
			         "   }                                                                           \n" +
					 "   gl_FragColor = color * u_alpha;                                             \n" +
			         "}";
	}

	/**
	 * These names must match the uniform declarations in the shader source, because callers pass
	 * them to uniform location lookups.
	 */
	public String getCenterUniformName()
	{
		return "u_center";
	}
	
	public String getRadiusUniformName()
	{
		return "u_radius";
	}
	
	public String getAspectUniformName()
	{
		return "u_aspect";
	}
	
	public String getBlurLevelUniformName()
	{
		return "u_amount";
	}
	
}
