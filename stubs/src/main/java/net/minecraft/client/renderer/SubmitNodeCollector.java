// Stand-in for Minecraft's submit node collector: nothing is drawn; what is submitted is kept, with
// text positions and geometry vertices moved through their pose, for the example and the tests.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

public class SubmitNodeCollector {
	public final List<Text> texts = new ArrayList<>();
	public final List<Geometry> geometries = new ArrayList<>();

	public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean shadow, Font.DisplayMode displayMode, int light, int color, int backgroundColor, int outlineColor) {
		this.texts.add(new Text(text.text(), poseStack.last().pose().transformPosition(new Vector3f(x, y, 0.0F)), shadow, color, backgroundColor));
	}

	public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
		VertexConsumer vertexConsumer = new VertexConsumer();
		renderer.render(poseStack.last(), vertexConsumer);
		this.geometries.add(new Geometry(renderType, vertexConsumer.vertices));
	}

	public interface CustomGeometryRenderer {
		void render(PoseStack.Pose pose, VertexConsumer vertexConsumer);
	}

	/**
	 * The position is the text's top left corner in camera-relative world space.
	 */
	public record Text(String text, Vector3f position, boolean shadow, int color, int backgroundColor) {
	}

	public record Geometry(RenderType renderType, List<VertexConsumer.Vertex> vertices) {
	}
}
